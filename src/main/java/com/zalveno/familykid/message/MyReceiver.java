/*
 * Receives push SDK broadcasts and acts on each intent's action. Registration, notification and
 * rich-push events are logged, and opened notifications are reported back to the SDK. Custom
 * messages become local notifications: processCustomMessage2 parses the JSON extras and builds a
 * title and text from the message type. It then rebroadcasts the kid id, type and time to
 * HomeFragment's action and calls showNotification. showNotification reads the sound and vibration
 * choices through the sp helper, which onReceive creates first, and uses the same type to pick the
 * activity a tap opens.
 */
package com.zalveno.familykid.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.util.SpUtil;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver
{
	private static final String TAG = "JPush";
	/**
	 * Rebuilt from the incoming context on every onReceive call; showNotification relies on it
	 * being set before it runs.
	 */
	public SpUtil sp;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		sp = new SpUtil(context);
		// printBundle walks the bundle's keys, so every branch below assumes the intent carries
		// extras.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
		{
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		}
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
		{
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// Only custom messages are turned into a broadcast and a local notification; the other
			// branches just log or report.
			processCustomMessage2(context, bundle);

		}
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
		{
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		}
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
		{
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// Reports the open back to the SDK, identified by the message id.
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

		}
		else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction()))
		{
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle)
	{
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet())
		{
			// The notification id is stored as an int, so it is read with getInt. Every other key
			// is read with getString, which yields null for values that are not strings.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}
			else
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage2(Context context, Bundle bundle)
	{
		try
		{
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// A missing or non-JSON extras string throws here. The catch below then drops the
			// message after printing the stack trace, so nothing is broadcast or shown.
			JSONObject paramJson = new JSONObject(extras);
			if (paramJson.has("type"))
			{
				String type = paramJson.getString("type");
				// Extras without a type, or with a type outside "0" to "6", are ignored without
				// any notice.
				if (type.equals("1") || type.equals("2") || type.equals("0") || type.equals("3")
						|| type.equals("4") || type.equals("5") || type.equals("6"))
				{
					String name = "";
					String kidid = "";
					String time = "";
					String teacherName = "";
					// Absent fields stay empty strings, so a type "1" push without punchtime gets
					// a title that ends in a space.
					if (paramJson.has("name"))
					{
						name = paramJson.getString("name");
					}
					if (paramJson.has("kidid"))
					{
						kidid = paramJson.getString("kidid");
					}
					if (paramJson.has("punchtime"))
					{
						time = paramJson.getString("punchtime");
					}
					if (paramJson.has("teacherName"))
					{
						teacherName = paramJson.getString("teacherName");
					}
					// Only type "0" keeps the pushed title and text; types 1 to 6 overwrite both
					// below. Example: type "1", name "A" and punchtime "08:05" give the title
					// "入园通知 08:05" and the text "A小朋友入园啦(家)。".
					message = type.equals("0") ? message : "";
					if (type.equals("1"))
					{
						title = "入园通知 " + time;
						message = name + "小朋友入园啦(家)。";
					}
					else if (type.equals("2"))
					{
						title = "离园通知 " + time;
						message = name + "小朋友要离园啦(家)。";
					}
					else if (type.equals("3"))
					{
						title = "请假结果" + time;
						message = name + "请假审阅结果。";
					}
					else if (type.equals("4"))
					{
						title = "每日作业" + time;
						message = teacherName + "老师发布了每日作业。";
					}
					else if (type.equals("5"))
					{
						title = "校园通知" + time;
						message = teacherName + "老师发布了校园通知。";
					}
					else if (type.equals("6"))
					{
						title = "精彩瞬间" + time;
						message = teacherName + "老师发布了精彩瞬间。";
					}
					// The broadcast goes out before the notification is built, so HomeFragment can
					// refresh for this kid, type and time even if posting fails.
					Intent intent = new Intent();
					intent.putExtra(HomeFragment.KIDID, kidid);
					intent.putExtra(HomeFragment.TYPE, type);
					intent.putExtra(HomeFragment.TIME, time);
					intent.setAction(HomeFragment.dateAction);
					context.sendBroadcast(intent);
					showNotification(type, context, title, message);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void showNotification(String type, Context context, String msgTitle, String msg)
	{
		String ns = Context.NOTIFICATION_SERVICE;
		int icon = R.drawable.icon_home;
		CharSequence tickerText = msgTitle;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		// Both settings default to true, so sound and vibration stay on until the user turns them
		// off.
		boolean ifvoice = sp.readBoolean(Constants.SP_IFVOICE, true);
		boolean ifvibration = sp.readBoolean(Constants.SP_IFVIBRATION, true);
		if (ifvoice)
		{
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (ifvibration)
		{
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		// Auto-cancel removes the entry once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = msgTitle;
		CharSequence contentText = msg;
		Intent notificationIntent = new Intent();
		// Types 3 to 6 open their own screens; types 0, 1 and 2 fall through to the welcome
		// screen.
		if (type.equals("3"))
		{
			notificationIntent.setClassName("com.zalveno.familykid", "com.zalveno.familykid.activity.ResultLeaveActivity");
		}
		else if (type.equals("4"))
		{
			notificationIntent.setClassName("com.zalveno.familykid", "com.zalveno.familykid.activity.HomeSecondActivity");
		}
		else if (type.equals("5"))
		{
			notificationIntent.setClassName("com.zalveno.familykid", "com.zalveno.familykid.activity.HomeThridActivity");
		}
		else if (type.equals("6"))
		{
			notificationIntent.setClassName("com.zalveno.familykid", "com.zalveno.familykid.activity.HomeFristActivity");
		}
		else
		{
			notificationIntent.setClassName("com.zalveno.familykid", "com.zalveno.familykid.activity.WelcomeActivity");
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		// The constructor sets only the icon, ticker and time, so the visible title and text come
		// from these extras.
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
		notification.contentIntent = contentIntent;
		NotificationManager nm = (NotificationManager) context.getSystemService(ns);
		// Casting the current time to int gives a new id on each call, so each push adds its own
		// entry instead of replacing the previous one.
		nm.notify((int) System.currentTimeMillis(), notification);

	}

	private void processCustomMessage(Context context, Bundle bundle)
	{
		String msgTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
		String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		bundle.getString(JPushInterface.EXTRA_EXTRA);
		String ns = Context.NOTIFICATION_SERVICE;
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = msgTitle;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = msgTitle;
		CharSequence contentText = msg;

		Intent notificationIntent = new Intent();
		notificationIntent.setClassName("com.hollysmart.identify", "com.hollysmart.identify.activity.MainSplashActivity");
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
		notification.contentIntent = contentIntent;
		NotificationManager nm = (NotificationManager) context.getSystemService(ns);

		nm.notify((int) System.currentTimeMillis(), notification);

	}
}
