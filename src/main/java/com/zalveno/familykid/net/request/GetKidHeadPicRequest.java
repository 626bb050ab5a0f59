/*
 * Builds a paged POST request under GET_KIDHEADPICREQUEST that sends schoolid, pagenum and
 * pagesize as JSON, with the session held when the object is created.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class GetKidHeadPicRequest extends Request<String> {

	public GetKidHeadPicRequest(String schoolid,int pagenum,int pagesize) {
		setRequestAction(Apn.GET_KIDHEADPICREQUEST);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("schoolid", schoolid);
			par.put("pagenum", pagenum);
			par.put("pagesize", pagesize);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

}
