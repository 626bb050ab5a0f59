package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * Stand-in for the platform's old HTTP client class, which newer Android SDKs no longer ship. It is
 * the Apache HttpClient 4.5 client (a dependency of the build) under the platform's name: callers
 * get it from newInstance, tune its timeouts through getParams, run requests with execute and
 * release its connections with close, all inherited from that client.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

	private AndroidHttpClient() {
	}

	/** A new client that sends the given User-Agent with every request (none when null). */
	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		return client;
	}
}
