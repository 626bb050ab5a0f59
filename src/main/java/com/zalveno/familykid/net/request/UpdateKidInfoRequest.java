/*
 * Updates a kid's profile fields. Each entry of the caller's map is copied into a nested "update"
 * object, which is sent beside the numeric user ID under the session to the server URL.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用户更新信息
 *
 */
public class UpdateKidInfoRequest extends Request<String> {

    public UpdateKidInfoRequest(Integer kidid, Map<String,String> data) {
        //请求Action
        setRequestAction(Apn.UPDATEKIDINFOACTION);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        JSONObject pardata = new JSONObject();
        try {
            // For example, kidid 5 with the map {nickname: a} gives
            // {"userid":5,"update":{"nickname":"a"}}, and an empty map sends an empty update
            // object.
            for(String key : data.keySet()){
                pardata.put(key,data.get(key));
            }
            par.put("userid", kidid);
            par.put("update", pardata);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
