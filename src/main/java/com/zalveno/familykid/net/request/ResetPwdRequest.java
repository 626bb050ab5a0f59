/*
 * Builds the password-reset request that sets a new password for a user ID. The session ID is
 * attached after the JSON body is filled, and the body and server URL then go to the base Request.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 重置密码
 *
 */
public class ResetPwdRequest extends Request<String> {
    /**
     * Sends the user ID under "userid" together with the new password.
     */
    public ResetPwdRequest(String userid,String password) {
        //请求Action
        setRequestAction(Apn.RESETPWD);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("userid", userid);
            par.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
