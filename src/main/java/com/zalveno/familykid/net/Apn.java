/*
 * Holds the server base URL, the upload URL and the action names the app uses, plus helpers for
 * parsed response maps and one blocking HTTP call. httpConnection turns a Request into either a
 * GET with parameters appended to the URL or a form POST carrying action and data fields. It sends
 * the session as a cookie and returns the body only for status 200. isSuccess, getValue and
 * getValueStr work on the map a caller builds from that body.
 */
package com.zalveno.familykid.net;

import android.net.http.AndroidHttpClient;

import com.zalveno.familykid.util.Mlog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class Apn
{
	public static String SERVERURL = "https://203.0.113.1/api/app_parent/";
	public static String DMS_UPLOADFILE = "https://203.0.113.1/api/upload/index.jsp?type=android";

	public static String LOGINACTION = "login";
	public static String GETKIDINFOACTION = "get_kid_info";
	public static String GETSCHOOLACTION = "get_school_info";
	public static String GETSCHOOLCLASSACTION = "get_school_class_info";
	public static String VERIFYIDENTITY = "reset_pwd_check";
	public static String RESETPWDCHECK = "reset_pwd_check";
	public static String GETTODAYTRANSPORT = "get_shuttle_info";
	public static String GETMONTHTRANSPORT = "get_attendance";
	public static String GETSHOW = "get_show";
	public static String GET_INDEX_CONTENTS = "get_index_contents";
	public static String GETCOMMENT = "get_comment";
	public static String UPDATEKIDINFOACTION = "modify_kid_info";
	public static String UPDATEPHOTOINFOACTION = "modify_photo_info";
	public static String GETLATEST = "get_latest";
	public static String MODIFYPASSWORD = "modify_pwd";
	public static String SENDCOMMENT = "send_comment";
	public static String SENDZAN = "send_zan";
	public static String ADDPONITS = "add_points";
	public static String GETPOINTS = "get_points";
	public static String SEND_LEAVE = "send_leave";
	public static String GET_COOKBOOK = "get_cookbook";
	public static String GET_LESSON_PLAN = "get_lesson_plan";
	public static String RESETPWD = "reset_pwd";
	public static String GET_HOMEWORK = "get_homework";
	public static String GET_SCHOOL_NOTICE = "get_school_notice";
	public static String FEEDBACK = "feedback";
	public static String SEND_EMAIL = "send_email";
	public static String CHECK_UPDATE = "check_update";
	public static String GET_DOWNLOAD = "get_download";
	public static String GET_DOWNLOAD_DETAIL = "get_download_detail";
	public static String GET_HEADVIEWPIC = "get_headviewpic";
	public static String LEAVE_RESULT = "leave_result";
	public static String TAKE_MEDICINE = "take_medicine";
	public static String GET_MYDONGTAI = "get_my_dongtai";
	public static String DEL_MY_DONGTAI = "del_my_dongtai";
	public static String GET_MYSOUCHANG = "get_my_favorite";
	public static String SENDSOUCHANG = "send_favorite";
	public static String GET_PARENTAL = "get_parental";
	public static String GET_KIDHEADPICREQUEST = "get_phonelbad";
	public static String SEND_SHARE = "send_share";
	public static String DEL_FAVORITE = "del_favorite";
	public static String SEND_DDFX = "send_ddfx";
	public static String GET_PARENTAL_SEARCH = "search_parental";
	public static String GET_DOCUMENT_LIST = "get_teacherlist";
	public static String GET_HUANXINALLFRIENDS = "getHuanxinAllFriends";

	public static boolean isSuccess(Map map)
	{
		// Success requires the status entry to equal the string "0" or "success". A null map, a
		// missing status or a numeric 0 all give false.
		if (map != null && !map.equals("") && ("0".equals(map.get("status")) || "success".equals(map.get("status"))))
			return true;
		return false;
	}

	public static Object getValue(Map map, String key)
	{
		// Missing keys and null values both come back as an empty string, so callers never receive
		// null.
		return map.get(key) != null ? map.get(key) : "";
	}

	public static String getValueStr(Map map, String key)
	{
		// Non-string values are converted with toString, so a stored number 3 becomes "3".
		return map.get(key) != null ? map.get(key).toString() : "";
	}

	/**
	 * Http connect
	 * 
	 * @return return http request string
	 * @throws Exception
	 */
	public static String httpConnection(Request<String> request) throws Exception
	{
		String strResult = null;
		HttpResponse response = null;
		// A new client is made for each call and closed in the finally block below.
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance(System.getProperty("http.agent"));
		try
		{
			HttpUriRequest httpRequest = null;
			try
			{
				// Both the connect and the read wait time out after 15 seconds.
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
				if(request.getHttpType() == Request.HTTPGET){
					String urlParm = request.getParms();
					// Only space, #, { and } are percent-encoded before the parameters are
					// appended. For example, "?q={a b}" becomes "?q=%7ba%20b%7d", and other
					// characters pass through unchanged.
					if(urlParm!=null)
					urlParm = request.getUrl()+urlParm.replace(" ", "%20").replace("#", "%23").replace("{", "%7b").replace("}", "%7d");
					else urlParm = request.getUrl();
					httpRequest = new HttpGet(urlParm);
				}
				else  if(request.getHttpType() == Request.HTTPPOST){
					httpRequest = new HttpPost(request.getUrl());
					List<NameValuePair> parmList = new ArrayList<NameValuePair>();
					parmList.add(new BasicNameValuePair(Request.PARMACTION, request
								.getRequestAction()));
					// The POST body holds two UTF-8 form fields: the request action and the
					// request's parameter string.
					parmList.add(new BasicNameValuePair(Request.PARMDATA, request.getParms()));
					((HttpPost)httpRequest).setEntity(new UrlEncodedFormEntity(parmList, "UTF-8"));// 设置参数
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new Exception();
			}
			try
			{
				Mlog.d("request" + request.toString());
				// An HTTP type other than GET or POST leaves httpRequest null, so this line fails
				// and surfaces as a bare Exception without a cause.
				httpRequest.setHeader("Cookie","JSESSIONID="+request.getSession());
				httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				response = httpClient.execute(httpRequest);
				// Only status 200 yields a result. A 404 or any other status logs the body and
				// returns null, which callers must treat as a failure.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					HttpEntity entity = response.getEntity();
					String strJson = EntityUtils.toString(entity, "UTF-8");
					Mlog.d("result:" + strJson);
					strResult = strJson;
				}
				else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND)
				{
					HttpEntity entity = response.getEntity();
					String str = EntityUtils.toString(entity);
					Mlog.e(str);
				}
				else
				{
					HttpEntity entity = response.getEntity();
					String str = EntityUtils.toString(entity);
					Mlog.e(str);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new Exception();
			}
		}
		finally
		{
			httpClient.close();
		}
		return strResult;
	}

}
