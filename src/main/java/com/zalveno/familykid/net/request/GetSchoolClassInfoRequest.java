/*
 * Builds the class-information query as a session-bound request. Its JSON body pairs the school ID
 * with the class ID and is handed with the server URL to the base Request.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 获取班级信息
 *
 */
public class GetSchoolClassInfoRequest extends Request<String> {
    public GetSchoolClassInfoRequest(String schoolid, String classid) {
        //请求Action
        setRequestAction(Apn.GETSCHOOLCLASSACTION);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        // If a put throws, the error is only printed, and the keys added so far are still
        // serialized and sent.
        try {
            par.put("schoolid", schoolid);
            par.put("classid", classid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
