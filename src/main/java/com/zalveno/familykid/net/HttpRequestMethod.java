/*
 * Sends one Request over HTTP and hands the reply text back to listeners. httpConnection builds a
 * GET with the parameters appended to the URL, or a POST with act and data form fields, then adds
 * the request's session as a JSESSIONID cookie and returns the body only on status 200. A session
 * cookie in the reply overwrites MainActivity.SESSIONID, which the request classes read when they
 * are constructed, so requests built later carry it. getHttpResult routes a finished Message to
 * the success or error listener.
 */
package com.zalveno.familykid.net;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.util.Mlog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpRequestMethod extends HttpRequest<String> {

	/**
	 * Set only by the full constructor and the ones that delegate to it; the one-argument
	 * constructor leaves it null, and getHttpResult then skips the success listener.
	 */
	private Context context;
	private boolean showdialog;

	public HttpRequestMethod(Context context) {
		super(context);
	}

	/**
	 * The shorter constructors pass null for a missing error listener and false for the dialog
	 * flag.
	 */
	public HttpRequestMethod(final Context context,final Request<String> httpRequest
			,final onSuccesseListener<String> successeListener,final onErrorListener errorlistener
			,boolean showdialog){
		super(context, httpRequest);
		this.context = context;
		this.successeListener = successeListener;
		this.errorListener = errorlistener;
		this.showdialog = showdialog;
	}

	public HttpRequestMethod(final Context context,final Request<String> httpRequest
			,final onSuccesseListener<String> successeListener) {
		this(context, httpRequest, successeListener,null, false);
	}

	public HttpRequestMethod(final Context context,final Request<String> httpRequest
			,final onSuccesseListener<String> successeListener,boolean showdialog) {
		this(context, httpRequest, successeListener,null,showdialog);
	}

	public HttpRequestMethod(final Context context,final Request<String> httpRequest
			,final onSuccesseListener<String> successeListener,onErrorListener errorlistener){
		this(context, httpRequest, successeListener, errorlistener, false);
	}

	@Override
	public String httpConnection(Request<String> request) throws Exception {

		Log.i("request", "" + request);
		HttpUriRequest urlRequest = null;
		String result = null;
		// Each call makes a fresh client and closes it in finally, so no connection state carries
		// over between requests.
		HttpClient mHttpClient = AndroidHttpClient
				.newInstance(System.getProperty("http.agent"));
		try {
			HttpConnectionParams.setConnectionTimeout(
					mHttpClient.getParams()
					, TIMEOUT);
			HttpConnectionParams.setSoTimeout(
					mHttpClient.getParams()
					, TIMEOUT);

			// 根据请求类型，得到不同的实体类
			if (request.getHttpType() == Request.HTTPGET) {
				String url = request.getParms();
				if (url != null) {
					// Only spaces, #, { and } are percent-escaped before the parameters are
					// appended to the base URL; for example {x y} becomes %7bx%20y%7d.
					url = url.replace(" ", "%20").replace("#","%23").replace("{","%7b").replace("}","%7d");
					url = request.getUrl() + url;
				} else
					url = request.getUrl();

				urlRequest = new HttpGet(url);
			} else if (request.getHttpType() == Request.HTTPPOST) {
				// A POST sends the form body act=<action>&data=<parms>, UTF-8 encoded, to the base
				// URL.
				urlRequest = new HttpPost(request.getUrl());
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair(Request.PARMACTION,
						request.getRequestAction()));
				pairs.add(new BasicNameValuePair(Request.PARMDATA,
						request.getParms()));
				((HttpPost) urlRequest).setEntity(new UrlEncodedFormEntity(
						pairs, HTTP.UTF_8));
			}

			Mlog.d("request" + request.toString());
			// Any other HTTP type leaves urlRequest null, so this call throws and the outer catch
			// rethrows it as a plain Exception.
			urlRequest.setHeader("Cookie","JSESSIONID="+request.getSession() );
			urlRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			HttpResponse response = mHttpClient.execute(urlRequest);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strJson = EntityUtils.toString(
						response.getEntity(), HTTP.UTF_8);
				Mlog.d("result:" + strJson);
				result = strJson;
				try{
					// For Set-Cookie JSESSIONID=abc; Path=/ this keeps abc: it splits on ; and
					// then takes the text after =.
					String session = response.getFirstHeader("Set-Cookie").getValue().split(";")[0].split("=")[1];
					MainActivity.SESSIONID = session;
				}catch(Exception e){
					// 响应未带会话 Cookie 时沿用原会话
				}
			} else {
				// A non-200 reply is only logged, and result stays null.
				Mlog.e(EntityUtils.toString(response.getEntity()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The new Exception has no message or cause, so callers learn only that the call
			// failed.
			throw new Exception();
		} finally {
			((AndroidHttpClient) mHttpClient).close();
		}
		return result;
	}

	@Override
	public void getHttpResult(Message msg) {
		// The error listener is checked for null, but the success listener is called without a
		// null check.
		switch (msg.what) {
		// 连接异常
		case -1:
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
			if(errorListener!=null)
				errorListener.isdone((String)msg.obj);

			break;
		// 返回
		case 0:
			if (context != null) {
				successeListener.isdone((String) msg.obj);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public boolean setDialogShow() {
		return showdialog;
	}

	@Override
	public String setDialogTitle() {
		return null;
	}

	@Override
	public String setDialogMessage() {
		return null;
	}

}
