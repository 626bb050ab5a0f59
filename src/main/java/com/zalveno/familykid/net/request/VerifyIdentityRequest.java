/*
 * Checks a user's identity from a username and birthday, without a session ID. The birthday is
 * sent under the key "brithday" as written, and the body goes to the server URL.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 验证身份
 *
 */
public class VerifyIdentityRequest extends Request<String> {
    public VerifyIdentityRequest(String username,String birthday) {
        //请求Action
        setRequestAction(Apn.VERIFYIDENTITY);
        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("username", username);
            par.put("brithday", birthday);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
