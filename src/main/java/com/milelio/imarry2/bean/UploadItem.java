/*
 * Holds the state of one file upload and serves as the HTTP listener for its ConnectionTask,
 * turning connection callbacks into status changes and Handler messages for the UI. Callbacks set
 * status to one of the STATUS_ constants and post message codes: 4001 for state changes, 4002 for
 * progress, 4003 for completion, 4004 for error or timeout and 4005 for cancel. After onError or
 * onTimeout has run, isTimeoutMsgSend stays true and every later callback returns at once, so the
 * first failure is the last message sent.
 */
package com.milelio.imarry2.bean;

import android.os.Handler;

import com.milelio.imarry2.service.http.ConnectionTask;
import com.milelio.imarry2.service.http.IHttpListener;
import com.milelio.imarry2.tools.FileUtil;

import java.util.Map;

/**
 * 文件上传队列元素
 */
public class UploadItem implements IHttpListener {
	/**
	 * 等待上传
	 */
	public static final int STATUS_UPLOAD_WAITING = 0;
	/**
	 * 正在上传
	 */
	public static final int STATUS_UPLOADING = 1;
	/**
	 * 手动暂停
	 */
	public static final int STATUS_PAUSEING = 2;
	/**
	 * 网络中断
	 */
	public static final int STATUS_PAUSE = 3;
	/**
	 * 上传失败
	 */
	public static final int STATUS_UPLOAD_FAILED = 4;
	/**
	 * 上传完成
	 */
	public static final int STATUS_UPLOAD_FINISH = 5;
	/**
	 * 尚未开始上传
	 */
	public static final int STATUS_NO_UPLOAD = -1;

	/**
	 * 开始上传
	 */
	public static final int ZERO_PERCENT_VALUE = 0;

	/**
	 * 上传完成
	 */
	public static final int FULL_PERCENT_VALUE = 100;
	
	/**
	 * 文件大小
	 */
	public long fileSize;
	
	/**
	 * 上传路径
	 */
	public String uploadUrl;
	
	/**
	 * 待上传文件路径
	 */
	public String uploadFilePath = null;
	
	/**
	 * 上传参数
	 */
	public Map<String,String> paramsMap = null;
	
	/**
	 * 文件上传目标名称
	 */
	public String uploadName = "";
	
	/**
	 * 消息处理句柄，用于向主界面发送消息，更新UI
	 */
	public Handler msgHandler = null;
	
	/**
	 * 当前上传到了多少
	 */
	public long getfileSize;

	/**
	 * http通讯任务
	 */
	public ConnectionTask connectionTask;
	
	/**
	 * 任务当前状态，等待上传，中断、暂停等
	 * @see UploadItem#STATUS_UPLOAD_WAITING,{@link UploadItem#STATUS_UPLOADING}, {@link UploadItem#STATUS_PAUSEING}, {@link UploadItem#STATUS_PAUSE}, {@link UploadItem#STATUS_UPLOAD_FAILED}, {@link UploadItem#STATUS_UPLOAD_FINISH} 
	 */
	public int status;
	
	/**
	 * 跟进任务当前状态，通过Handler向外发送当前任务进度的百分数，如45%
	 */
	public int uploadPercent;
	
	/**
	 * 下载存储文件的完整路径
	 */
	public String savePath;

	/**
	 * 是否发送了超时消息，发送后不再向外发送消息
	 */
	public boolean isTimeoutMsgSend = false;

	public String md5;
	
	public void setStatus(int status){
		this.status = status;
	}
	
	/*
	 * 
	 * 向UI页面发送消息
	 */
	public void sendMsgToUI(int msgValue){
		// Messages are dropped silently when no Handler is attached, but the status field is still
		// updated by the callers.
		if (msgHandler != null) {
			msgHandler.sendEmptyMessage(msgValue);
		}
	}
	
	/*
	 * 
	 * 暂停任务
	 */
	public void pausedTask(){
		// Status becomes STATUS_PAUSEING and 4001 is sent even when no connection exists;
		// pausedCallback later moves it to STATUS_PAUSE.
		if(null != connectionTask){
			connectionTask.pausedConnect();
		}
		setStatus(STATUS_PAUSEING);
		sendMsgToUI(4001);
	}
	
	/*
	 * 取消任务
	 */
	public void cancleTask(){
		// Only forwards the cancel; the status change arrives later through canceledCallback.
		if(null != connectionTask){
			connectionTask.cancelConnect();
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		// The first error sets the flag, so a later error or timeout does not delete the file
		// again or resend 4004.
		if (isTimeoutMsgSend) {
			return;
		} else {
			isTimeoutMsgSend = true;
		}
		// 错误时处理
		FileUtil.getInstance().deleteFile(savePath);
		// Progress counters are reset so a retry starts from zero.
		uploadPercent = ZERO_PERCENT_VALUE;
		getfileSize = ZERO_PERCENT_VALUE;
		setStatus(STATUS_UPLOAD_FAILED);
		sendMsgToUI(4004);
	}

	@Override
	public void onProgressChanged(long http_current, long http_total) {
		if (isTimeoutMsgSend) {
			return;
		}
		// 过滤百分比，只有变化时才发送消息通知外部
		float floatPercent = (float) http_current / http_total;
		// For example, 30 of 200 bytes gives 0.15 and tempPercent 15.
		int tempPercent = (int) (floatPercent * FULL_PERCENT_VALUE);
		// Progress at or past the total is ignored here; completion is reported only by
		// successDownloadCallback.
		if (http_current < http_total) {
			setStatus(STATUS_UPLOADING);
			// Sends only when the gain over the last sent value is more than 5 points: from 10, a
			// value of 15 is skipped and 16 is sent; the message carries the 0 to 1 fraction, not
			// the percent.
			if (msgHandler != null && tempPercent - uploadPercent > 5) {
				msgHandler.sendMessage(msgHandler.obtainMessage(4002, floatPercent));
				uploadPercent = tempPercent;
			}
		}
	}

	@Override
	public void canceledCallback() {
		if (isTimeoutMsgSend) {
			return;
		}
		// A cancel is stored as a failure but reported with its own code 4005.
		setStatus(STATUS_UPLOAD_FAILED);
		sendMsgToUI(4005);
	}

	@Override
	public void pausedCallback() {
		if (isTimeoutMsgSend) {
			return;
		}
		setStatus(STATUS_PAUSE);
		sendMsgToUI(4001);
	}

	@Override
	public void startDownloadCallback() {
		if (isTimeoutMsgSend) {
			return;
		}
		setStatus(STATUS_UPLOADING);
		sendMsgToUI(4001);
	}

	@Override
	public void successDownloadCallback() {
		if (isTimeoutMsgSend) {
			return;
		}
		setStatus(STATUS_UPLOAD_FINISH);
		if (msgHandler != null) {
			// The message object is savePath.
			msgHandler.sendMessage(msgHandler.obtainMessage(4003, savePath));
		}
	}

	@Override
	public void onTimeout() {
		// Same handling as onError, sharing the one-shot flag.
		if (isTimeoutMsgSend) {
			return;
		} else {
			isTimeoutMsgSend = true;
		}
		// 超时时处理
		FileUtil.getInstance().deleteFile(savePath);
		uploadPercent = ZERO_PERCENT_VALUE;
		getfileSize = ZERO_PERCENT_VALUE;
		setStatus(STATUS_UPLOAD_FAILED);
		sendMsgToUI(4004);
	}
}
