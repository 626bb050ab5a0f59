package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the social sharing SDK's entry point. Sharing here goes through Android's own share
 * chooser, so there is nothing to start.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
