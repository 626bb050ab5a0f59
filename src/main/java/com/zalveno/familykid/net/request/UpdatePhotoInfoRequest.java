/*
 * Updates a kid's head image by sending the numeric user ID, the image ID and the image URL in one
 * JSON body, under MainActivity.SESSIONID, to the server URL.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 用户更新头像信息
 *
 */
public class UpdatePhotoInfoRequest extends Request<String> {

    /**
     * The head image ID and URL sit at the top level beside userid.
     */
    public UpdatePhotoInfoRequest(Integer kidid, String headviewid,String headviewurl) {
        //请求Action
        setRequestAction(Apn.UPDATEPHOTOINFOACTION);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            // kidid is an Integer and is sent as a JSON number, unlike the string IDs in most
            // other requests.
            par.put("userid", kidid);
            par.put("headviewid", headviewid);
            par.put("headviewurl",headviewurl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
