/*
 * Builds a POST request under GETMONTHTRANSPORT that sends the kid ID under the key userid, plus
 * integer year and month, for example {"userid":"5","year":2,"month":3}.
 */
package com.zalveno.familykid.net.request;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.Request;

import org.json.JSONObject;

public class GetMonthTransportInfoRequest extends Request<String> {

	public GetMonthTransportInfoRequest(String kidid,int year,int month) {
		setRequestAction(Apn.GETMONTHTRANSPORT);
		setSession(MainActivity.SESSIONID);
		JSONObject par = new JSONObject();
		try {
			par.put("userid", kidid);
			par.put("year", year);
			par.put("month", month);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParms(par.toString());
		setUrl(Apn.SERVERURL);
	}

}
