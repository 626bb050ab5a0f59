package com.zalveno.familykid;

import android.app.Application;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalveno.familykid.chat.DemoHXSDKHelper;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.util.SpUtil;

public class App extends Application {

	/** Chat account of the parent, kept in the app's SharedPreferences once chat login succeeds. */
	private static final String CHAT_USERNAME = "chat_username";
	private static final String CHAT_PASSWORD = "chat_password";

	private static App instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that code run later in onCreate can already reach App.getInstance().
		instance = this;
		// Points the app at another school server (the local stand-in in tests and runs).
		String server = System.getProperty("familykid.server");
		// Without the property, the URLs Apn already holds stay in use.
		if (server != null) {
			Apn.SERVERURL = server + "/api/app_parent/";
			Apn.DMS_UPLOADFILE = server + "/api/upload/index.jsp?type=android";
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		DemoHXSDKHelper.getInstance();
	}

	public static App getInstance() {
		return instance;
	}

	public static App getSelf() {
		return instance;
	}

	/** null clears it. */
	public void setUserName(String userName) {
		new SpUtil(this).saveString(CHAT_USERNAME, userName);
	}

	public String getUserName() {
		// Read from SharedPreferences on every call, so a value saved by setUserName is seen at
		// once; null when nothing is stored.
		return new SpUtil(this).readString(CHAT_USERNAME, null);
	}

	/** null clears it. */
	public void setPassword(String password) {
		new SpUtil(this).saveString(CHAT_PASSWORD, password);
	}

	public String getPassword() {
		return new SpUtil(this).readString(CHAT_PASSWORD, null);
	}

	/** versionCode of the installed app (the manifest's). */
	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Gives 0 if the package manager cannot find this app's own package.
			return 0;
		}
	}
}
