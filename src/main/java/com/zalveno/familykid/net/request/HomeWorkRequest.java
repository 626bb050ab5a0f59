/*
 * Builds a paged homework query for one student. The action and MainActivity.SESSIONID are set,
 * then the user ID, page number and page size are packed into JSON and sent to the server URL.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 获取作业信息
 *
 */
public class HomeWorkRequest extends Request<String> {
    public HomeWorkRequest(String /*学生ID*/userid, int /*当前页*/pagenum,int /*每页显示数据量*/pagesize) {
        //请求Action
        setRequestAction(Apn.GET_HOMEWORK);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("userid", userid);
            // Page values are not validated here, so a zero or negative page is sent as given.
            par.put("pagenum", pagenum);
            par.put("pagesize",pagesize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
