package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 发送点赞通知
 *
 */
public class LoveRequest extends Request<String> {
    /**
     * The action argument ("like") is sent under "action". userid comes from the static
     * HomeFragment.kidid, not from a parameter.
     */
    public LoveRequest(String contentid, String contenttype, String action) {
        //请求Action
        setRequestAction(Apn.SENDZAN);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("contentid", contentid);
            par.put("contenttype", contenttype);
            par.put("action", action);
            par.put("userid", HomeFragment.kidid);
            // Points type 4 tags this request; comments send 3 and shares send 2.
            par.put("pointstype", 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
