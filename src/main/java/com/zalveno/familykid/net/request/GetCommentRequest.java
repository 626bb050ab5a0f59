/*
 * Builds a POST request under GETCOMMENT that sends a content ID and a content type as JSON, with
 * the session held when the object is created.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class GetCommentRequest extends Request<String> {

	public GetCommentRequest(String contentid,String contenttype) {
		setRequestAction(Apn.GETCOMMENT);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("contentid", contentid);
			par.put("contenttype", contenttype);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

}
