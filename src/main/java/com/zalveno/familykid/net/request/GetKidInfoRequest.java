/*
 * Builds a POST request under GETKIDINFOACTION; the kid ID is sent under the JSON key userid, not
 * kidid.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class GetKidInfoRequest extends Request<String> {

	public GetKidInfoRequest(String kidid) {
		setRequestAction(Apn.GETKIDINFOACTION);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
			try {
				par.put("userid", kidid);
			} catch (Exception e) {
				e.printStackTrace();
			}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

}
