/*
 * Asks for the newest items of one module for a user. The JSON body holds the user ID and module
 * ID, and the session ID is attached after the body is built.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 获取指定模块的最新信息
 *
 */
public class getLatestRequest extends Request<String> {

    public getLatestRequest(String userid, String moduleid) {

        //请求Action
        setRequestAction(Apn.GETLATEST);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("userid", userid);
            par.put("moduleid", moduleid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
