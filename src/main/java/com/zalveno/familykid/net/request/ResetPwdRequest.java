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
     * username is sent under the key "userid", not "username".
     */
    public ResetPwdRequest(String username,String password) {
        //请求Action
        setRequestAction(Apn.RESETPWD);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("userid", username);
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
