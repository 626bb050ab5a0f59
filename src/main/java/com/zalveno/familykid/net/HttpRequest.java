/*
 * Runs one Request on a background thread and hands the outcome back on the thread that built the
 * object. start can first show a loading dialog. run then calls the subclass's httpConnection and
 * posts a Message with what 0 and the body, or with what -1 and a failure text when the body is
 * null or an exception occurs. The handler cancels the dialog and passes the Message to
 * getHttpResult.
 */
package com.zalveno.familykid.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalveno.familykid.view.LoadingProgressDialog;

abstract public class HttpRequest<T> extends Thread
{
	protected Context context;
	private Request<T> request;
	private LoadingProgressDialog lpd;
	protected onSuccesseListener<String> successeListener;
	protected onErrorListener errorListener;
	protected static int TIMEOUT = 30000 + 70000;// 请求超时时间

	public interface onSuccesseListener<T>
	{
		public void isdone(T result);
	}

	public interface onErrorListener
	{
		public void isdone(String result);
	}

	public HttpRequest(Context context)
	{
		this(context, null);
	}

	public HttpRequest(Context context, Request<T> request)
	{
		this.context = context;
		this.request = request;
	}

	abstract public String httpConnection(Request<T> request) throws Exception;

	abstract public void getHttpResult(Message msg);

	@Override
	public synchronized void start()
	{
		// The dialog is shown on the caller's thread before the worker starts, and only when a
		// context is present.
		if (setDialogShow() && context!=null)
		{
			lpd = new LoadingProgressDialog();
			lpd.create(context, 0);
			lpd.setTitle(setDialogTitle());
			lpd.setMessage(setDialogMessage());
			lpd.show();
		}
		super.start();
	}

	abstract public String setDialogTitle();

	abstract public String setDialogMessage();

	abstract public boolean setDialogShow();

	/**
	 * Bound to the constructing thread's Looper, so instances must be built on a thread that has
	 * one.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (lpd != null)
				lpd.cancel();
			getHttpResult(msg);
		}
	};

	@Override
	public void run()
	{
		super.run();
		synchronized (this)
		{
			Message m = handler.obtainMessage();
			try
			{
				String objStr = httpConnection(getRequest());
				if (objStr != null )
				{
					m.what = 0;
					m.obj = objStr;
				}
				else
				{
					m.obj = "获取信息失败！";
					m.what = -1;
				}
			}
			catch (Exception e)
			{
				try
				{
					m.obj = "获取信息失败！";
					m.what = -1;
					throw new Exception();
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
			handler.sendMessage(m);
		}
	}

	public Request<T> getRequest()
	{
		return request;
	}

	public void setRequest(Request<T> request)
	{
		this.request = request;
	}

}
