/*
 * Builds the query for one kid's transport record on a given date, as a session-bound request with
 * a two-key JSON body sent to the server URL.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 获取指定日期的transport信息
 *
 */
public class GetTodayTransportInfoRequest extends Request<String> {
    public GetTodayTransportInfoRequest(String kidid, String date) {
        //请求Action
        setRequestAction(Apn.GETTODAYTRANSPORT);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            // The kidid argument is sent under the key "userid", and the date string goes out in
            // whatever format the caller supplies.
            par.put("userid", kidid);
            par.put("date", date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
