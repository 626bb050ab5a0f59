/*
 * Posts a comment on a piece of content as a session-bound request. The body names the content ID
 * and type, the comment text, the user and a fixed pointstype.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 发送评论
 *
 */
public class SendCommentRequest extends Request<String> {
    public SendCommentRequest(String contentid, String contenttype, String content) {
        //请求Action
        setRequestAction(Apn.SENDCOMMENT);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("contentid", contentid);
            par.put("contenttype", contenttype);
            par.put("content", content);
            // The user ID is read from the static HomeFragment.kidid at construction time, not
            // passed in as an argument.
            par.put("userid", HomeFragment.kidid);
            // pointstype is always 3 for comments, while ShareddfxRequest sends 2.
            par.put("pointstype", 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
