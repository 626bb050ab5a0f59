/*
 * Builds a POST request under FEEDBACK that sends the feedback text and the user ID as JSON; a
 * null argument makes JSONObject leave that key out.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class FeedBackRequest extends Request<String> {

	public FeedBackRequest(String userid,String content) {
		setRequestAction(Apn.FEEDBACK);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("content", content);
			par.put("userid", userid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

}
