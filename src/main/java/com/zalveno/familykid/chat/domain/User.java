package com.zalveno.familykid.chat.domain;

/**
 * A chat contact: the chat user name, the name shown for it, and the heading it is listed under.
 */
public class User {

	/**
	 * This is the primary key of the users table in UserDao.
	 */
	private String username;
	private String nick;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
