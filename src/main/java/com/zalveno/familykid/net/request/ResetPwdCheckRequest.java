/*
 * Builds the check step of a password reset from a username and birthday. MainActivity.SESSIONID
 * is attached after the body is built, and the request goes to the server URL.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 重置密码验证
 *
 */
public class ResetPwdCheckRequest extends Request<String> {
    public ResetPwdCheckRequest(String username,String birthday) {
        //请求Action
        setRequestAction(Apn.RESETPWDCHECK);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("username", username);
            // The birthday goes under the key "brithday" exactly as written, and renaming it
            // changes the field the server receives.
            par.put("brithday", birthday);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
