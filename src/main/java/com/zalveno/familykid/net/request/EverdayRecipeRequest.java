/*
 * Builds a POST request under GET_COOKBOOK that sends the user ID and the integer weekorder as
 * JSON, with the session held at construction.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class EverdayRecipeRequest extends Request<String> {

	public EverdayRecipeRequest(String userid,int weekorder) {
		setRequestAction(Apn.GET_COOKBOOK);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("userid", userid);
			par.put("weekorder", weekorder);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

}
