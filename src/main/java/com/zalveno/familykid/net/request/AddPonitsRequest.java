/*
 * Builds a POST request under the ADDPONITS action that sends a points type and a user ID as JSON,
 * with the session held at construction.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class AddPonitsRequest extends Request<String> {

	public AddPonitsRequest(String userid,String pointstype) {
		setRequestAction(Apn.ADDPONITS);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("pointstype", pointstype);
			par.put("userid", userid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

}
