/*
 * Builds the password-change request carrying the user ID, the current password and the new one in
 * a JSON body. No session ID is set, only the action, the parameters and the server URL.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class ModifyPwdRequest extends Request<String> {
    public ModifyPwdRequest(String userid, String password, String newpassword) {
        //请求Action
        setRequestAction(Apn.MODIFYPASSWORD);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("userid", userid);
            par.put("password", password);
            par.put("newpassword", newpassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
