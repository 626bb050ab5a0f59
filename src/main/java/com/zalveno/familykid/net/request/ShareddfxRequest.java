/*
 * Posts shared content with attachments, under the session, to the server URL. The body holds the
 * user ID, the text, a data array built from the attachment maps and a fixed pointstype of 2.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享
 *
 */
public class ShareddfxRequest extends Request<String> {

    public ShareddfxRequest(String userid, String content, List<Map> attachments) {
        //请求Action
        setRequestAction(Apn.SEND_DDFX);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        // A null attachments list throws at size(). The exception is caught and printed, and the
        // request still goes out with only userid and content.
        try {
            par.put("userid", userid);
            par.put("content", content);
            JSONArray array = new JSONArray();
            // Each map contributes only sType, attachmentID and attachmentUrl, and any other keys
            // are dropped. For example, two maps yield a two-element data array, and an empty list
            // yields an empty one.
            for (int i = 0; i < attachments.size(); i++) {
                JSONObject attachment = new JSONObject();
                attachment.put("sType", attachments.get(i).get("sType"));
                attachment.put("attachmentID", attachments.get(i).get("attachmentID"));
                attachment.put("attachmentUrl", attachments.get(i).get("attachmentUrl"));
                array.put(attachment);
            }
            par.put("data", array);
            par.put("pointstype", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
