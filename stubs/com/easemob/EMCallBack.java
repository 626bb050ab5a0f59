package com.easemob;

/**
 * Stand-in for the chat service SDK's result callback: told the outcome of an asynchronous call
 * (login, file download).
 */
public interface EMCallBack {

	void onSuccess();

	/** code: the failure's code (an HTTP status, or -1 when the call could not be made). */
	void onError(int code, String message);

	/** progress: percent done, 0..100. */
	void onProgress(int progress, String status);
}
