/*
 * Tracks one download and turns IHttpListener callbacks into status values and Handler messages
 * for the UI. status moves through the STATUS_ constants, and downloadPercent only ever grows.
 * isTimeoutMsgSend latches after the first error or timeout, so later guarded callbacks do
 * nothing. On error or timeout, the partial file at savePath is deleted and the progress counters
 * are reset to zero.
 */
package com.milelio.imarry2.bean;

import android.os.Handler;

import com.milelio.imarry2.service.http.ConnectionTask;
import com.milelio.imarry2.service.http.IHttpListener;
import com.milelio.imarry2.tools.FileUtil;
import com.milelio.imarry2.tools.Util;

public class DownloadItem implements IHttpListener{
	public static final int STATUS_NO_DOWNLOAD 		= -1;
	public static final int STATUS_DOWNLOAD_WAITING = 0;
	public static final int STATUS_DOWNLOADING 		= 1;
	public static final int STATUS_PAUSEING 		= 2;
	public static final int STATUS_PAUSE 			= 3;
	public static final int STATUS_DOWNLOAD_FAILED 	= 4;
	public static final int STATUS_DOWNLOAD_FINISH 	= 5;
	
	public static final int FULL_PERCENT_VALUE		= 100;
	public static final int ZERO_PERCENT_VALUE		= 0;
	
	public String downloadUrl;
	public String savePath;
	public long fileSize;
	public long getfileSize;
	/**
	 * Holds one of the STATUS_ constants above.
	 */
	public int status;
	public int downloadPercent;
	public ConnectionTask connectionTask;
	public Handler msgHandler=null;
	public String md5;
	/**
	 * Once onError or onTimeout sets this, the progress, pause, start and success callbacks return
	 * without effect, and a second error or timeout sends no further message.
	 */
	public boolean isTimeoutMsgSend=false;
	public void setStatus(int status) {
		this.status=status;
	}
	// UI message codes: 3001 status changed, 3002 progress, 3003 complete, 3004 error, 520 timeout
	public void sendMsgToUI(int what) {
		if(msgHandler!=null)
		msgHandler.sendEmptyMessage(what);
	}
	/**
	 * Status becomes STATUS_PAUSEING at once; pausedCallback later moves it to STATUS_PAUSE.
	 */
	public void pausedTask(){
		if(connectionTask!=null)
			connectionTask.pausedConnect();
		setStatus(STATUS_PAUSEING);
		sendMsgToUI(3001);
	}
	public void cancleTask(){
		if(connectionTask!=null)
		connectionTask.cancelConnect();
	}
	@Override
	public void onError(int errorCode, String errorResult) {
		if(!isTimeoutMsgSend){
			isTimeoutMsgSend=true;
			FileUtil.getInstance().deleteFile(savePath);
			downloadPercent=ZERO_PERCENT_VALUE;
			getfileSize=0l;
			setStatus(STATUS_DOWNLOAD_FAILED);
			sendMsgToUI(3004);
		}
	}
	@Override
	public void onProgressChanged(long progress, long max) {
		if(!isTimeoutMsgSend){
			// The percent is held at 90 or below here. For example, progress 500 of max 1000 gives
			// 100*500/1001 = 49, and progress at or past max gives 90. Dividing by max+1 also
			// avoids a division by zero when max is 0.
			int tempValue;
			if(progress>=max){
				tempValue=FULL_PERCENT_VALUE-10;
			}else{
				tempValue=(int) (FULL_PERCENT_VALUE*progress/(max+1));
			}
			getfileSize = progress;
			// A finished count is the whole file.
			if(getfileSize==max){
				getfileSize = max;
			}else{
				getfileSize = progress;
			}
			if(fileSize!=max){
				fileSize = max;
			}
			// Only increases are reported, so repeated or smaller values send no 3002 message. The
			// message carries the fraction, for example 49 sent as 0.49f.
			if(downloadPercent<tempValue){
				downloadPercent=tempValue;
				setStatus(STATUS_DOWNLOADING);
				if(msgHandler!=null)
				msgHandler.sendMessage(msgHandler.obtainMessage(3002,(float)(downloadPercent/100.0)));
			}
		}
	}
	@Override
	public void canceledCallback() {
		
	}
	@Override
	public void pausedCallback() {
		if(!isTimeoutMsgSend){
			setStatus(STATUS_PAUSE);
			sendMsgToUI(3001);
		}
	}
	@Override
	public void startDownloadCallback() {
		if(!isTimeoutMsgSend){
			setStatus(STATUS_DOWNLOADING);
			sendMsgToUI(3001);
		}
	}
	@Override
	public void successDownloadCallback() {
		if(!isTimeoutMsgSend){
			// With md5 null the file is accepted without a check. A mismatch sends 3004 with the
			// path but leaves status unchanged.
			if(md5!=null&&!md5.equals(Util.getFileMD5(savePath))){
				if(msgHandler!=null)
					msgHandler.sendMessage(msgHandler.obtainMessage(3004, savePath));
			}else{
				setStatus(STATUS_DOWNLOAD_FINISH);
				if(msgHandler!=null)
					msgHandler.sendMessage(msgHandler.obtainMessage(3003, savePath));
			}
		}
	}
	@Override
	public void onTimeout() {
		if(!isTimeoutMsgSend){
			isTimeoutMsgSend=true;
			FileUtil.getInstance().deleteFile(savePath);
			downloadPercent=ZERO_PERCENT_VALUE;
			getfileSize=0l;
			setStatus(STATUS_DOWNLOAD_FAILED);
			sendMsgToUI(520);
		}
	}
}
