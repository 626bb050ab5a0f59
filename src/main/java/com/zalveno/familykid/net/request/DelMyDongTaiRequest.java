/*
 * Builds a POST request under DEL_MY_DONGTAI with the session current at construction; the two
 * constructors differ only in whether a content ID is sent next to the user ID.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class DelMyDongTaiRequest extends Request<String> {

	public DelMyDongTaiRequest(String userid,String contentid) {
		setRequestAction(Apn.DEL_MY_DONGTAI);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("userid", userid);
			par.put("contentid", contentid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

	/**
	 * Sends userid alone, for example {"userid":"5"}, with no contentid key.
	 */
	public DelMyDongTaiRequest(String userid) {
		setRequestAction(Apn.DEL_MY_DONGTAI);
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
