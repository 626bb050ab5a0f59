/*
 * Builds a POST request under GET_DOWNLOAD_DETAIL that sends a school ID and a content ID as JSON,
 * with the session held when the object is created.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class DownloadResourceDetailRequest extends Request<String> {

	public DownloadResourceDetailRequest(String schoolid,String contentid) {
		setRequestAction(Apn.GET_DOWNLOAD_DETAIL);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("schoolid", schoolid);
			par.put("contentid", contentid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

}
