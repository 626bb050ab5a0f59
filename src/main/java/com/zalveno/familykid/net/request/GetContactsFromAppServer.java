/*
 * Builds a POST request under GET_HUANXINALLFRIENDS that sends only the username as JSON, with the
 * session taken from MainActivity at construction.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class GetContactsFromAppServer extends Request<String> {

	public GetContactsFromAppServer(String username) {
		setRequestAction(Apn.GET_HUANXINALLFRIENDS);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("username", username);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

}
