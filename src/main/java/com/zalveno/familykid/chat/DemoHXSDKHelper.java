package com.zalveno.familykid.chat;

import com.easemob.EMCallBack;
import com.zalveno.applib.controller.HXSDKHelper;
import com.zalveno.familykid.chat.domain.User;

import java.util.Map;

/**
 * This app's chat helper: the base helper plus the chat contact list kept in memory, keyed by user
 * name, which sign-out drops.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private Map<String, User> contactList;

	/** The app's one helper, made on first use. */
	public static synchronized DemoHXSDKHelper getInstance() {
		if (HXSDKHelper.getInstance() == null) {
			// The new helper is not kept here. The return reads it back from
			// HXSDKHelper.getInstance().
			new DemoHXSDKHelper();
		}
		return (DemoHXSDKHelper) HXSDKHelper.getInstance();
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	@Override
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		// The cached contacts are dropped before the base sign-out runs.
		contactList = null;
		super.logout(unbindDeviceToken, callback);
	}
}
