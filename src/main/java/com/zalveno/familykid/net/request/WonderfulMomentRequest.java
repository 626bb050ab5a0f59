/*
 * Builds a paged query for one student's highlight moments. The action and MainActivity.SESSIONID
 * are set, then the user ID, page number and page size go as JSON to the server URL.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 获取精彩瞬间
 *
 */
public class WonderfulMomentRequest extends Request<String> {
    public WonderfulMomentRequest(String /*学生ID*/userid, int /*当前页*/pagenum,int /*每页显示数据量*/pagesize) {
        //请求Action
        setRequestAction(Apn.GETSHOW);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("userid", userid);
            par.put("pagenum", pagenum);
            par.put("pagesize",pagesize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // par is serialized once, after every put, so the sent text holds all three keys unless a
        // put threw.
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
