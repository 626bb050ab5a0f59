/*
 * Sets a medicine-giving schedule for a user. Seven string arguments are mapped onto
 * medicine-prefixed JSON keys and sent with MainActivity.SESSIONID to the server URL.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

/**
 * 设置喂药时间
 *
 */
public class TakeMedicineRequest extends Request<String> {
    public TakeMedicineRequest(String userid,String name,String dose,String medicineTimeDetail,String time,String type,String content) {
        //请求Action
        setRequestAction(Apn.TAKE_MEDICINE);
        //服务器响应机制响应机制
        setSession(MainActivity.SESSIONID);

        // 构建参数json对象
        JSONObject par = new JSONObject();
        try {
            par.put("userid", userid);
            // Keys are renamed from the parameters: name becomes medicineName, dose medicineDose,
            // time medicineTime, type medicineType and content medicineContent. All values are
            // sent as given.
            par.put("medicineName", name);
            par.put("medicineDose", dose);
            par.put("medicineTimeDetail", medicineTimeDetail);
            par.put("medicineTime", time);
            par.put("medicineType", type);
            par.put("medicineContent", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParms(par.toString());
        setUrl(Apn.SERVERURL);
    }
}
