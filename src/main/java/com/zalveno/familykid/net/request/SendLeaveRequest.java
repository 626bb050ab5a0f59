/*
 * Submits a leave application. Nine constructor arguments are mapped onto JSON keys and sent to
 * the server URL, with no session ID attached.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 发送请假申请
 *
 */
public class SendLeaveRequest extends Request<String> {
    public SendLeaveRequest(String userId, String userName, String schoolId,
                            int type_no, String timeBegan, String timeEnd,
                            String emergencyName, String emergencyTel, String leaveReason) {
        //请求Action
        setRequestAction(Apn.SEND_LEAVE);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("userid", userId);
            par.put("username", userName);
            par.put("schoolid", schoolId);
            // Parameter names differ from the keys: type_no becomes leaveType, timeBegan
            // beginTime, timeEnd endTime, emergencyName toCallName and emergencyTel toCallPhone.
            // type_no is the only integer field.
            par.put("leaveType", type_no);
            par.put("beginTime", timeBegan);
            par.put("endTime", timeEnd);
            par.put("toCallName", emergencyName);
            par.put("toCallPhone", emergencyTel);
            par.put("leaveReason", leaveReason);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
