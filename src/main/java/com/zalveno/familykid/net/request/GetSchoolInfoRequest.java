/*
 * Builds the school-detail query. It sets the action and MainActivity.SESSIONID, serializes a JSON
 * body holding only the school ID, and passes it with the server URL to the base Request.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 获取学校详细
 *
 */
public class GetSchoolInfoRequest extends Request<String> {
    public GetSchoolInfoRequest(String schoolid) {
        //请求Action
        setRequestAction(Apn.GETSCHOOLACTION);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("schoolid", schoolid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
