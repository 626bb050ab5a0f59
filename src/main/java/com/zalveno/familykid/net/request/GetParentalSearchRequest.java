/*
 * Builds the same paged parenting-knowledge query as GetParentalRequest, but under the search
 * action and with an added keyword. The constructor sets the session ID, JSON body and server URL
 * on the base Request.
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
public class GetParentalSearchRequest extends Request<String> {
    public GetParentalSearchRequest(String /*学生ID*/userid, String keyword, int /*当前页*/pagenum,int /*每页显示数据量*/pagesize) {
        //请求Action
        setRequestAction(Apn.GET_PARENTAL_SEARCH);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("userid", userid);
            // The keyword is passed through verbatim, with no trimming or length check.
            par.put("keyword",keyword);
            par.put("pagenum", pagenum);
            par.put("pagesize",pagesize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
