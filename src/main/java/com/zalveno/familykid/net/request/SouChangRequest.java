/*
 * Sends a favourite for a content item as a session-bound JSON body. The user is taken from the
 * static HomeFragment.kidid, and the content ID and type are given by the caller.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 发送收藏
 *
 */
public class SouChangRequest extends Request<String> {
    public SouChangRequest(String contentid, String contenttype) {
        //请求Action
        setRequestAction(Apn.SENDSOUCHANG);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            // No pointstype is sent here, unlike the comment and share requests.
            par.put("userid", HomeFragment.kidid);
            par.put("contenttype", contenttype);
            par.put("contentid", contentid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
