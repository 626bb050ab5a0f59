package com.easemob.chat;

/**
 * Stand-in for the chat service SDK's group manager. This stand-in keeps one-to-one conversations
 * only and no chat groups, so there are no groups to load.
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Loads the signed-in user's groups into memory; there are none in this stand-in. */
	public void loadAllGroups() {
	}
}
