/*
 * Performs one HTTP GET or form POST on a worker thread and reports exactly one end state to an
 * IHttpListener. runTask records the outcome and the response text. finish then sends the
 * callback; it is reached from onTaskResponse after the run, from a timeout, or from cancelling. A
 * shared daemon Timer fires the timeout task set through setTimeoutTask. The live connection is
 * kept in a volatile field, so pausing, cancelling or timing out from another thread can break a
 * blocked read.
 */
package com.milelio.imarry2.service.http;

import com.milelio.imarry2.service.threadpool.TaskObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 一次http通讯任务，由TaskQueue的线程执行。
 * runTask完成请求并记录结果；结束时只通过IHttpListener回调一次
 * （成功、出错、超时、暂停或取消中的一个），成功时的返回内容由getResult读取。
 */
public class ConnectionTask implements TaskObject {

	/** 连接超时 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	/** 读取超时 */
	private static final int READ_TIMEOUT = 20 * 1000;
	/** 任务总超时（排队加运行），比读取超时稍长 */
	private static final long TASK_TIMEOUT = 35 * 1000;

	/** 所有任务共用的超时定时器 */
	private static Timer timer;

	/** 结果：尚未结束 */
	private static final int OUTCOME_NONE = 0;
	private static final int OUTCOME_SUCCESS = 1;
	private static final int OUTCOME_ERROR = 2;
	private static final int OUTCOME_TIMEOUT = 3;
	private static final int OUTCOME_PAUSED = 4;
	private static final int OUTCOME_CANCELED = 5;

	private String url;
	/** POST的表单内容，为null时用GET */
	private String postData;
	private IHttpListener listener;

	private TimerTask timeoutTask;
	private volatile HttpURLConnection connection;
	private volatile boolean paused = false;
	private volatile boolean canceled = false;

	/**
	 * Written by runTask through setOutcome and read in onTaskResponse, both under this object's
	 * lock.
	 */
	private int outcome = OUTCOME_NONE;
	private int errorCode;
	private String errorResult;
	private String result;
	/** 是否已经回调过结束状态 */
	private boolean finished = false;

	/**
	 * @param url
	 *            请求地址
	 * @param postData
	 *            application/x-www-form-urlencoded格式的表单，null表示GET
	 * @param listener
	 *            状态回调
	 */
	public ConnectionTask(String url, String postData, IHttpListener listener) {
		this.url = url;
		this.postData = postData;
		this.listener = listener;
	}

	/**
	 * 成功时服务器返回的内容
	 */
	public String getResult() {
		return result;
	}

	@Override
	public void runTask() throws InterruptedException {
		// A task paused or cancelled while still queued records that state without opening a
		// connection.
		if (paused || canceled) {
			setOutcome(paused ? OUTCOME_PAUSED : OUTCOME_CANCELED, 0, null);
			return;
		}
		if (listener != null) {
			listener.startDownloadCallback();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			if (postData != null) {
				byte[] data = postData.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Content-Length is the UTF-8 byte count, so "a=1&b=2" is sent with a length of 7.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream os = conn.getOutputStream();
				os.write(data);
				os.flush();
				os.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// The status code and reason phrase are kept and later reach onError.
				setOutcome(OUTCOME_ERROR, code, conn.getResponseMessage());
			} else {
				// getContentLength returns -1 when the server sends no length, so
				// onProgressChanged can report a max of -1.
				long max = conn.getContentLength();
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				long progress = 0;
				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
					progress += len;
					if (listener != null) {
						listener.onProgressChanged(progress, max);
					}
				}
				is.close();
				result = new String(bos.toByteArray(), "UTF-8");
				setOutcome(OUTCOME_SUCCESS, code, null);
			}
		} catch (SocketTimeoutException e) {
			// Connect and read timeouts are reported as a timeout, not as an error.
			setOutcome(OUTCOME_TIMEOUT, 0, null);
		} catch (Exception e) {
			e.printStackTrace();
			// After pausedConnect or cancelConnect closes the connection, the blocked call throws.
			// The flags tell this deliberate break apart from a real failure, which gets code -1
			// and the exception text.
			if (paused) {
				setOutcome(OUTCOME_PAUSED, 0, null);
			} else if (canceled) {
				setOutcome(OUTCOME_CANCELED, 0, null);
			} else {
				setOutcome(OUTCOME_ERROR, -1, e.toString());
			}
		} finally {
			connection = null;
			if (conn != null) {
				conn.disconnect();
			}
		}
		// 运行中被超时或取消中断：清除中断标志，让线程回到空闲状态
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
	}

	@Override
	public void onCancelTask() {
		canceled = true;
		disconnect();
		finish(OUTCOME_CANCELED);
	}

	@Override
	public void onTaskResponse(int iResult) {
		if (iResult == TaskObject.RESPONSE_SUCCESS) {
			int current;
			synchronized (this) {
				current = outcome;
			}
			// The recorded outcome is reported. If runTask recorded none, it is treated as an
			// error with code 0 and no message.
			finish(current == OUTCOME_NONE ? OUTCOME_ERROR : current);
		} else {
			// 排队或运行超时
			disconnect();
			finish(OUTCOME_TIMEOUT);
		}
	}

	@Override
	public void setTimeoutTask(TimerTask timerTask) {
		this.timeoutTask = timerTask;
	}

	@Override
	public void startTimeoutTimer() {
		if (timeoutTask != null) {
			// A 10 s connect plus a 20 s read make 30 s, which fits inside the 35 s task limit.
			getTimer().schedule(timeoutTask, TASK_TIMEOUT);
		}
	}

	@Override
	public void stopTimeoutTimer() {
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
	}

	/**
	 * 暂停：断开连接，结束时回调pausedCallback
	 */
	public void pausedConnect() {
		// This does not call finish. runTask records the paused state when the dropped connection
		// throws, and onTaskResponse reports it.
		paused = true;
		disconnect();
	}

	/**
	 * 取消：断开连接，回调canceledCallback
	 */
	public void cancelConnect() {
		canceled = true;
		// The timer is stopped first so a timeout cannot report at the same time. finish sends
		// canceledCallback, and a later onTaskResponse is ignored because finished is already set.
		stopTimeoutTimer();
		disconnect();
		finish(OUTCOME_CANCELED);
	}

	private synchronized void setOutcome(int outcome, int code, String msg) {
		this.outcome = outcome;
		this.errorCode = code;
		this.errorResult = msg;
	}

	private void disconnect() {
		HttpURLConnection conn = connection;
		if (conn != null) {
			try {
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 回调结束状态，每个任务只回调一次
	 */
	private void finish(int state) {
		int code;
		String msg;
		// Checking and setting finished happens under one lock. When cancel, timeout and normal
		// completion race, only the first caller reports, and the error fields are copied while
		// still locked.
		synchronized (this) {
			if (finished) {
				return;
			}
			finished = true;
			code = errorCode;
			msg = errorResult;
		}
		// This runs even when there is no listener, so the scheduled timeout cannot fire after the
		// task has ended.
		stopTimeoutTimer();
		if (listener == null) {
			return;
		}
		switch (state) {
		case OUTCOME_SUCCESS:
			listener.successDownloadCallback();
			break;
		case OUTCOME_TIMEOUT:
			listener.onTimeout();
			break;
		case OUTCOME_PAUSED:
			listener.pausedCallback();
			break;
		case OUTCOME_CANCELED:
			listener.canceledCallback();
			break;
		default:
			listener.onError(code, msg);
			break;
		}
	}

	private static synchronized Timer getTimer() {
		if (timer == null) {
			// Created on first use as a daemon thread, so pending timeouts do not keep the process
			// alive.
			timer = new Timer("ConnectionTask-timeout", true);
		}
		return timer;
	}
}
