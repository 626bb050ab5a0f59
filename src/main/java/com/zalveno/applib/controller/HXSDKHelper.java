package com.zalveno.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.zalveno.familykid.App;

/**
 * The app's hold on the chat service: whether a chat account is signed in, and signing it out. The
 * account counts as signed in while App remembers its user name and password (LoginActivity stores
 * them once the chat login succeeds). The one helper is made by its subclass and then found
 * through getInstance.
 */
public class HXSDKHelper {

	/**
	 * Set by the protected constructor, so getInstance returns null until a subclass instance has
	 * been made.
	 */
	private static HXSDKHelper me;

	protected HXSDKHelper() {
		me = this;
		// A remembered account is signed in to the chat service again when the app starts.
		if (isLogined()) {
			EMChatManager.getInstance().login(App.getInstance().getUserName(), App.getInstance().getPassword(), null);
		}
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public boolean isLogined() {
		String username = App.getInstance().getUserName();
		String password = App.getInstance().getPassword();
		// Both values must be non-empty; logout stores null for both, which makes this false.
		return username != null && username.length() > 0 && password != null && password.length() > 0;
	}

	/**
	 * Forgets the remembered account and signs out of the chat service. No device token is bound
	 * for pushes by this chat service, so unbindDeviceToken changes nothing. callback may be null.
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		// The remembered account is cleared before the chat logout, so isLogined is already false
		// when callback runs.
		App.getInstance().setUserName(null);
		App.getInstance().setPassword(null);
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
