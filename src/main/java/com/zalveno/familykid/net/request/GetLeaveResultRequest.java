/*
 * Builds a paged POST request under LEAVE_RESULT that sends userid, pagenum and pagesize as JSON,
 * with the session held when the object is created.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class GetLeaveResultRequest extends Request<String> {

	public GetLeaveResultRequest(String userid,int pagenum,int pagesize) {
		setRequestAction(Apn.LEAVE_RESULT);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("userid", userid);
			par.put("pagenum", pagenum);
			par.put("pagesize", pagesize);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

}
