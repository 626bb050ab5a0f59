package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat service SDK's chat manager. Signing in records the current user; text
 * messages are kept on the device, in memory, one conversation per peer, until sign-out. The only
 * network use is downloadFile, a plain HTTP GET of a message's attached file.
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;
	private final Map<String, List<EMMessage>> conversations = new HashMap<String, List<EMMessage>>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Signs the user in (callback may be null); fails with code -1 when the name or password is empty. */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			callback.onError(-1, "empty username or password");
			return;
		}
		// Any non-empty password is accepted, unlike the SDK, which checks it with its server.
		synchronized (this) {
			currentUser = username;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Conversations are held in memory from the first message on, so there is nothing to read in. */
	public void loadAllConversations() {
	}

	/** Signs out and drops the conversations of the user who was signed in. */
	public synchronized void logout() {
		currentUser = null;
		// The SDK keeps conversations on the device across sign-outs; here they are lost.
		conversations.clear();
	}

	/** Adds a text message from the signed-in user to the conversation with the given peer. */
	public synchronized void sendTextMessage(String to, String text) {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in");
		}
		List<EMMessage> messages = conversations.get(to);
		if (messages == null) {
			messages = new ArrayList<EMMessage>();
			conversations.put(to, messages);
		}
		messages.add(new EMMessage(text, System.currentTimeMillis()));
	}

	/** The messages exchanged with the peer, oldest first (an empty list when there are none). */
	public synchronized List<EMMessage> getConversation(String peer) {
		List<EMMessage> messages = conversations.get(peer);
		return messages == null ? new ArrayList<EMMessage>() : new ArrayList<EMMessage>(messages);
	}

	/**
	 * Downloads remoteUrl to localPath on a background thread, sending the given headers. The
	 * callback gets the percentage done while the size is known, then onSuccess, or onError with the
	 * HTTP status (or -1 when the transfer failed).
	 */
	public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
			final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (headers != null) {
						for (Map.Entry<String, String> header : headers.entrySet()) {
							conn.setRequestProperty(header.getKey(), header.getValue());
						}
					}
					int status = conn.getResponseCode();
					if (status != HttpURLConnection.HTTP_OK) {
						callback.onError(status, "HTTP " + status);
						return;
					}
					long total = conn.getContentLength();
					File file = new File(localPath);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long done = 0;
						int lastPercent = -1;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							if (total > 0) {
								int percent = (int) (done * 100 / total);
								if (percent != lastPercent) {
									lastPercent = percent;
									callback.onProgress(percent, "");
								}
							}
						}
					} finally {
						out.close();
						in.close();
					}
					callback.onSuccess();
				} catch (Exception e) {
					callback.onError(-1, e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
