package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;

/**
 * Stand-in for the push service SDK's entry point. There is no push server here: the device's
 * alias and whether push is stopped are kept in the app's SharedPreferences (as the SDK keeps them
 * across restarts), and the intent actions and extras below are those of the broadcasts that the
 * SDK sends to the app's receiver.
 */
public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.action.REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.action.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.action.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.action.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.api.action.RICHPUSH_CALLBACK";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.api.extra.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.api.extra.MESSAGE";
	public static final String EXTRA_TITLE = "cn.jpush.android.api.extra.TITLE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.api.extra.EXTRA";
	/** An int extra. */
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.api.extra.NOTIFICATION_ID";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.api.extra.MSG_ID";

	private static final String TAG = "JPushInterface";
	private static final String PREFS = "push_service";
	private static final String KEY_ALIAS = "alias";
	private static final String KEY_STOPPED = "stopped";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Sets the alias this device receives pushes under (tags are not kept) and reports code 0. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		prefs(context).edit().putString(KEY_ALIAS, alias).commit();
		if (callback != null) {
			// Called at once with code 0, unlike the SDK, which reports only after its server
			// answers.
			callback.gotResult(0, alias, tags);
		}
	}

	/** The alias last set, or null. */
	public static String getAlias(Context context) {
		return prefs(context).getString(KEY_ALIAS, null);
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean(KEY_STOPPED, false);
	}

	/** The SDK reports an opened notification to its server; with none here, it is logged. */
	public static void reportNotificationOpened(Context context, String msgId) {
		Log.d(TAG, "notification opened: " + msgId);
	}
}
