package com.easemob.chat;

/**
 * Stand-in for the chat service SDK's message: one text message of a conversation, with the time
 * it was sent.
 */
public class EMMessage {

	private final String text;
	private final long msgTime;

	EMMessage(String text, long msgTime) {
		this.text = text;
		this.msgTime = msgTime;
	}

	public String getText() {
		return text;
	}

	/** Milliseconds since the epoch at which the message was sent. */
	public long getMsgTime() {
		return msgTime;
	}
}
