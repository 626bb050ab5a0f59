/*
 * Reports a share of one content item. It sets the action and MainActivity.SESSIONID, then sends
 * the user ID, content ID and content type as a JSON body to the server URL.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 发送分享数量
 *
 */
public class SendShareNumRequest extends Request<String> {
    public SendShareNumRequest(String userid, String contentid, String contenttype) {
        //请求Action
        setRequestAction(Apn.SEND_SHARE);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        // Unlike the comment and favourite requests, the user ID here comes from a parameter
        // rather than from HomeFragment.kidid.
        try {
            par.put("userid", userid);
            par.put("contentid", contentid);
            par.put("contenttype", contenttype);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
