/*
 * Builds a POST request under GET_HEADVIEWPIC that sends only the school ID as JSON, with the
 * session taken from MainActivity at construction.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class GetHeadViewPicRequest extends Request<String> {

	public GetHeadViewPicRequest(String schoolid) {
		setRequestAction(Apn.GET_HEADVIEWPIC);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("schoolid", schoolid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

}
