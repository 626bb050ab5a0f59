package com.easemob.chat;

/**
 * Stand-in for the chat service SDK's message: one text message between two users, with the time
 * it was sent.
 */
public class EMMessage {

	private final String from;
	private final String to;
	private final String text;
	private final long msgTime;

	EMMessage(String from, String to, String text, long msgTime) {
		this.from = from;
		this.to = to;
		this.text = text;
		this.msgTime = msgTime;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	/** Milliseconds since the epoch at which the message was sent. */
	public long getMsgTime() {
		return msgTime;
	}
}
