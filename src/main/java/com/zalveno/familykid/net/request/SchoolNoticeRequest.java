/*
 * Builds a paged school-news query for one student. The action and MainActivity.SESSIONID are set,
 * then a JSON body of user ID, page number and page size is sent to the server URL.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 获取校讯
 *
 */
public class SchoolNoticeRequest extends Request<String> {
    public SchoolNoticeRequest(String /*学生ID*/userid, int /*当前页*/pagenum,int /*每页显示数据量*/pagesize) {
        //请求Action
        setRequestAction(Apn.GET_SCHOOL_NOTICE);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("userid", userid);
            // pagenum and pagesize are sent unchanged, with no range check.
            par.put("pagenum", pagenum);
            par.put("pagesize",pagesize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
