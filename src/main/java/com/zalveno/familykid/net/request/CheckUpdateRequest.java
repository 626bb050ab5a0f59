/*
 * Builds a POST request under CHECK_UPDATE that sends the integer version as JSON, for example
 * {"version":3}, with the current session.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class CheckUpdateRequest extends Request<String> {

	public CheckUpdateRequest(int version) {
		setRequestAction(Apn.CHECK_UPDATE);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("version", version);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

}
