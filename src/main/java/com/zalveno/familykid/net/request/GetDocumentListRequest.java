/*
 * Builds a POST request under GET_DOCUMENT_LIST that sends only the user ID as JSON, with the
 * current session.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class GetDocumentListRequest extends Request<String> {

	public GetDocumentListRequest(String userid) {
		setRequestAction(Apn.GET_DOCUMENT_LIST);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("userid", userid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

}
