/*
 * String keys shared across the app: preference keys, list item identifiers and message attribute
 * names. Some child keys act as prefixes. The selected child's index is appended to them before
 * reading or writing, so one prefix covers every stored child.
 */
package com.zalveno.familykid;

public class Constants {

	public static String SESSIONID = "sessionid";
	public static String USERNAME = "username";
	public static String PASSWORD = "password";
	public static String SP_CURRENTVER = "ver";
	public static String SP_AUTOLOGIN = "autologin";
	/**
	 * Holds the index of the selected child, read with default 0 and appended to other VAULE_
	 * keys; index 2 turns VAULE_SCHOOLID into "value_schoolid2".
	 */
	public static String VAULE_KID = "value_kidtag";
	public static String VAULE_KIDID = "value_kidid";
	public static String VAULE_NAME = "value_kidname";
	public static String VAULE_AGE = "value_age";
	public static String VAULE_SEX = "value_sex";
	public static String VAULE_MINZU = "value_minzu";
	public static String VAULE_HEADICON = "value_headicon";
	public static String VAULE_HEADVIEWURL = "value_headviewurl";
	public static String VAULE_BIRTHDAY = "value_birthday";

	public static String SHANGGESHIJIAN1 = "shanggeshijian1";
	public static String SHANGGESHIJIANZ1 = "shanggeshijianZ1";
	public static String SHANGGESHIJIANB1 = "shanggeshijianB1";
	public static String JIEKOUSHIJIAN1 = "jiekoushijian1";
	public static String JIEKOUSHIJIANZ1 = "jiekoushijianZ1";
	public static String JIEKOUSHIJIANB1 = "jiekoushijianB1";

	/**
	 * These four keys are used as prefixes: ControlActivity appends the child index, so child 0's
	 * school ID is stored under "value_schoolid0".
	 */
	public static String VAULE_SCHOOLID = "value_schoolid";
	public static String VAULE_CLASSID = "value_classid";
	public static String VAULE_SHAREID = "value_shareid";
	public static String VAULE_UK = "value_uk";
	public static String ISOPENMONITOR = "isOpenMonitor";
	public static String SP_IFVOICE = "ifvoice";
	public static String SP_IFVIBRATION = "ifvibration";
	public static String PRINCIPALNAME = "principalName";

	public static String VAULE_HEAD_ONE = "value_head_one";
	public static String VAULE_HEAD_TWO = "value_head_two";
	public static String VAULE_HEAD_THREE = "value_head_three";
	public static String KID_HEAD_ONE = "kid_head_one";
	public static String KID_HEAD_TWO = "kid_head_two";
	public static String KID_HEAD_THREE = "kid_head_three";
	public static String KID_HEAD_FOUR = "kid_head_four";
	public static String KID_HEAD_FIVE = "kid_head_five";

	/**
	 * These identifiers are final, unlike the keys above, so they cannot be reassigned at runtime.
	 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";

	public static final String ACCOUNT_REMOVED = "account_removed";

	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
