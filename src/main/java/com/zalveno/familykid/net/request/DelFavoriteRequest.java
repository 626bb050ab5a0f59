/*
 * Builds a POST request under DEL_FAVORITE with the session current at construction; the two
 * constructors differ only in whether a favorite ID is sent next to the user ID.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class DelFavoriteRequest extends Request<String> {

	public DelFavoriteRequest(String userid,String favoriteid) {
		setRequestAction(Apn.DEL_FAVORITE);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("userid", userid);
			par.put("favoriteid", favoriteid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

	/**
	 * Sends userid alone, for example {"userid":"5"}, with no favoriteid key.
	 */
	public DelFavoriteRequest(String userid) {
		setRequestAction(Apn.DEL_FAVORITE);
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
