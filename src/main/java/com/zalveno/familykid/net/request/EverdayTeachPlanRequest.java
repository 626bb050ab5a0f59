/*
 * Builds a POST request under GET_LESSON_PLAN that sends the user ID and the date string exactly
 * as passed in, with the session held at construction.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class EverdayTeachPlanRequest extends Request<String> {

	public EverdayTeachPlanRequest(String userid,String date) {
		setRequestAction(Apn.GET_LESSON_PLAN);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("userid", userid);
			par.put("date", date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

}
