/*
 * Sends a letter to a school as a session-bound request. Its JSON body carries the user ID, school
 * ID, subject and content, and is serialized and sent to the server URL.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 发送信件
 *
 */
public class SendEmailRequest extends Request<String> {
    public SendEmailRequest(String userid,String schoolid,String theme,String content) {
        //请求Action
        setRequestAction(Apn.SEND_EMAIL);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("userid", userid);
            par.put("schoolid", schoolid);
            // The theme argument is sent under the key "title".
            par.put("title", theme);
            par.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
