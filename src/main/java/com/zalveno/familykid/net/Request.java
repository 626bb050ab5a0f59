/*
 * Holds one server call: action name, parameters, base URL, session ID and HTTP type, which
 * HttpRequestMethod reads to build its GET or POST.
 */
package com.zalveno.familykid.net;

public class Request<T> {

	private String session;
	/**
	 * These are the POST form field names; they are static but not final, so changing them affects
	 * every request.
	 */
	public static String PARMACTION = "act";
	public static String PARMDATA = "data";
	public static int HTTPGET = 1;
	public static int HTTPPOST = 2;

	/**
	 * Defaults to POST, so subclasses that never call setHttpType are posted.
	 */
	private int HttpType = HTTPPOST;
	private String header;
	private String url;
	private T parms;
	private String requestAction;

	public int getHttpType() {
		return HttpType;
	}

	public void setHttpType(int httpType) {
		HttpType = httpType;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRequestAction() {
		return requestAction;
	}

	public void setRequestAction(String requestAction) {
		this.requestAction = requestAction;
	}

	public T getParms() {
		return parms;
	}

	public void setParms(T parms) {
		this.parms = parms;
	}

	@Override
	public String toString() {
		// 会话 ID 不输出明文
		return "Request [session=" + (session == null ? null : "***") + ", url=" + url + ", parms="
				+ parms + ", requestAction=" + requestAction + "]";
	}

	/**
	 * Always returns null; the address actually used comes from setUrl.
	 */
	public String getServerUrl() {
		return null;
	}

}
