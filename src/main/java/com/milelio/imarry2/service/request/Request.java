/*
 * Turns a JSONObject into an encrypted form body and posts it through ConnectionLogic, with a
 * per-request ResultListener turning the task's callbacks into a Handler message. Subclasses build
 * the JSON in doJSONRequest, pass it to getRequestUrl, then call sendPostRequest, which captures
 * the current handler.
 */
package com.milelio.imarry2.service.request;

import android.content.Context;
import android.os.Handler;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.service.http.ConnectionLogic;
import com.milelio.imarry2.service.http.ConnectionTask;
import com.milelio.imarry2.service.http.IHttpListener;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.tools.des.DES;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 所有接口请求的基类。
 * 请求体为 cmd=..&opt=..&APIDATA=加密后的json，POST到Constant.SERVER_URL；
 * 结果通过Handler返回：300 成功（obj为服务器返回的原始字符串），500 出错，520 超时。
 * 每个请求只发送一条消息。
 */
public class Request {

	/** 成功 */
	private static final int MSG_SUCCESS = 300;
	/** 出错 */
	private static final int MSG_ERROR = 500;
	/** 超时 */
	private static final int MSG_TIMEOUT = 520;

	/**
	 * Read when sendPostRequest runs, so call setHandler first; changing it later does not affect
	 * requests already sent, and a null handler drops their results.
	 */
	private Handler handler;

	public Request() {
	}

	/**
	 * 设置接收结果的Handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 不带Context的请求，由子类实现
	 */
	public void doJSONRequest(boolean needCancle, Object... params) {
	}

	/**
	 * 带Context的请求，由子类实现
	 */
	public void doJSONRequest(Context context, boolean needCancle, Object... params) {
	}

	/**
	 * 生成请求体：cmd=..&opt=..&APIDATA=..
	 * json中没有user_id时，加入当前登录用户的user_id（context为null或未登录时不加）。
	 */
	public String getRequestUrl(String cmd, String opt, JSONObject json, Context context) {
		if (json == null) {
			json = new JSONObject();
		}
		// A user_id already in the JSON, such as one a subclass took from its params, is kept;
		// errors reading the user are printed and the body goes out without it.
		if (context != null && !json.has("user_id")) {
			try {
				User user = UserLogic.getInstance(context).getUser();
				if (user != null && !Util.isEmpty(user.userid)) {
					json.put("user_id", user.userid);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The JSON text is DES-encrypted with Constant.DES_KEY, then URL-encoded so it stays one
		// form value; cmd and opt are not encoded.
		return "cmd=" + cmd + "&opt=" + opt + "&APIDATA="
				+ URLEncoder.encode(DES.encryptDES(json.toString(), Constant.DES_KEY));
	}

	/**
	 * 把请求体POST到服务器，结果发给Handler
	 * 
	 * @param api
	 *            请求体
	 * @param needCancle
	 *            调用处都为false，未使用
	 */
	public void sendPostRequest(String api, boolean needCancle) throws Exception {
		ResultListener listener = new ResultListener(handler);
		ConnectionTask task = new ConnectionTask(Constant.SERVER_URL, api, listener);
		// Linked before queuing so the listener can read the task's result once success is
		// reported.
		listener.task = task;
		ConnectionLogic.getInstance().addRequest(task);
	}

	/**
	 * 把通讯结果转为Handler消息，只发一次
	 */
	private static class ResultListener implements IHttpListener {
		private Handler handler;
		private ConnectionTask task;
		private boolean sent = false;

		ResultListener(Handler handler) {
			this.handler = handler;
		}

		private synchronized void send(int what, Object obj) {
			if (sent) {
				return;
			}
			sent = true;
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(what, obj));
			}
		}

		@Override
		public void onError(int errorCode, String errorResult) {
			send(MSG_ERROR, errorResult);
		}

		@Override
		public void onProgressChanged(long progress, long max) {
		}

		@Override
		public void canceledCallback() {
			// Cancel and pause are both reported as errors with a null obj.
			send(MSG_ERROR, null);
		}

		@Override
		public void pausedCallback() {
			send(MSG_ERROR, null);
		}

		@Override
		public void startDownloadCallback() {
		}

		@Override
		public void successDownloadCallback() {
			String result = task.getResult();
			// A null body is sent as "" so a success message never carries null.
			send(MSG_SUCCESS, result == null ? "" : result);
		}

		@Override
		public void onTimeout() {
			send(MSG_TIMEOUT, null);
		}
	}
}
