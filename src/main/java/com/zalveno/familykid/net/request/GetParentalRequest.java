/*
 * Builds a paged parenting-knowledge query. The constructor sets the action and attaches
 * MainActivity.SESSIONID, then packs the student ID and paging values into JSON and hands its text
 * and the server URL to the base Request.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 获取班级育儿知识
 *
 */
public class GetParentalRequest extends Request<String> {
    public GetParentalRequest(String /*学生ID*/userid, int /*当前页*/pagenum,int /*每页显示数据量*/pagesize) {
        //请求Action
        setRequestAction(Apn.GET_PARENTAL);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            // pagenum and pagesize are sent as plain integers with no range check, so zero or
            // negative values go out as given.
            par.put("userid", userid);
            par.put("pagenum", pagenum);
            par.put("pagesize",pagesize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
