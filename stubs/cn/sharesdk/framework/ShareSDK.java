package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the social sharing SDK's entry point. Sharing here goes through Android's own share
 * chooser, so starting the SDK only marks it ready: a share screen may not be shown before.
 */
public class ShareSDK {

	private static boolean started;

	public static void initSDK(Context context) {
		started = true;
	}

	/** Whether initSDK has run in this process. */
	public static boolean isStarted() {
		return started;
	}
}
