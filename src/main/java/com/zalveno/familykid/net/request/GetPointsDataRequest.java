/*
 * Builds the points query for one student. The action and MainActivity.SESSIONID are set first,
 * then a one-key JSON body holding the user ID is serialized and handed to the base Request with
 * the server URL.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 获取积分
 *
 */
public class GetPointsDataRequest extends Request<String> {
    public GetPointsDataRequest(String /*学生ID*/userid) {
        //请求Action
        setRequestAction(Apn.GETPOINTS);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("userid", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
