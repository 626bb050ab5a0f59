/*
 * Builds the login request from a username and password. Unlike most requests here, no session ID
 * is attached, and the credentials go as a two-key JSON body to the server URL.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 登录
 *
 */
public class LoginRequest extends Request<String> {
    public LoginRequest(String username, String password) {
        //请求Action
        setRequestAction(Apn.LOGINACTION);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("username", username);
            par.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
