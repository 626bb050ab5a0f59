/*
 * Builds a POST request under GET_DOWNLOAD that sends only the school ID as JSON, with the session
 * taken from MainActivity at construction.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class DownloadResourceRequest extends Request<String> {

	public DownloadResourceRequest(String schoolid) {
		setRequestAction(Apn.GET_DOWNLOAD);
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
