package com.milelio.imarry2.tools;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

/**
 * 录音工具类
 * 
 */
public class RecordManager {
	private static RecordManager instance = null;
	private MediaRecorder mMediaRecorder = null;
	private MediaPlayer mMediaPlayer = null;
	private MediaPlayer.OnCompletionListener mCompletionListener = null;

	/**
	 * States are 0 idle, 1 recording, 2 record stopped, 3 playing, 4 play stopped.
	 */
	private int rpState = 0;// 状态
	/**
	 * The default file is audio.m4a on external storage. It is also used for playback when no path
	 * is given.
	 */
	private String path = Environment.getExternalStorageDirectory() + "/audio" + RecordManager.fileEnd;

	private RecordManager() {
	}
	
	/**
	 * Lazy singleton without locking, so it is meant to be used from one thread.
	 */
	public static RecordManager getInstance() {
		if (instance == null) {
			instance = new RecordManager();
		}
		return instance;
	}
	
	/** 设置录音文件的位置 */
	public void setVoicePath(String path) {
		this.path = path;
	}
	
	/** 播放的状态 */
	public int getState() {
		return rpState;
	}

	public void recStart() {
		// A recording started without a stop is stopped first, so each start sets up a fresh
		// recorder.
		recStop(null);
		if (mMediaRecorder == null) {
			try {
				mMediaRecorder = new MediaRecorder();
			} catch (RuntimeException e) {
				mMediaRecorder = null;
				return;
			}

			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		}
		rpState = 1;
		mMediaRecorder.setOutputFile(path);
		try {
			mMediaRecorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			// After a failed prepare the recorder is released and dropped, and the state stays 1.
			mMediaRecorder.release();
			mMediaRecorder = null;
			return;
		}
		mMediaRecorder.start();
	}
	
	/** 录音停止 */
	public void recStop(OnStopRecordListener listener) {
		try {
			if (mMediaRecorder != null) {
				rpState = 2;
				mMediaRecorder.stop();
				mMediaRecorder.reset();
				mMediaRecorder.release();
				mMediaRecorder = null;
				
				if(listener != null){
					listener.onStopRecord();// 停止后回调
				}
			}
		} catch (Exception e) {
			// A stop right after start throws; the recorder is still released and the listener told.
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
				if (listener != null) {
					listener.onStopRecord();
				}
			}
		}
	}

	/**
	 * 调用开始播放
	 * 
	 * @param voicePath
	 *            要播放的文件，为null时播放录音文件
	 */
	public void playStart(String voicePath, MediaPlayer.OnCompletionListener completionListener,
			MediaPlayer.OnErrorListener errorListener) {
		// A new player is made on every call; the previous one, still playing or not, is released.
		// A clip cut short is reported as completed, so the screen that started it can play again.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying() && mCompletionListener != null) {
				mCompletionListener.onCompletion(mMediaPlayer);
			}
			mMediaPlayer.release();
		}
		mCompletionListener = completionListener;
		mMediaPlayer = new MediaPlayer();
		rpState = 3;

		String filePath = path;
		if (voicePath != null) {
			filePath = voicePath;
		}
		try {
			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.prepare();
			mMediaPlayer.setOnCompletionListener(completionListener);
			mMediaPlayer.setOnErrorListener(errorListener);
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/** 播放停止 */
	public void playStop() {
		if (mMediaPlayer == null) {
			// A fresh, uninitialised player is made just so stop() has a target.
			mMediaPlayer = new MediaPlayer();
		}
		rpState = 4;
		mMediaPlayer.stop();
		mMediaPlayer.release();

		mMediaPlayer = null;
	}
	
	/** 文件类型 */
	public static String fileEnd = ".m4a";
	
	/**录音停止后的回调*/
	public interface OnStopRecordListener{
		public void onStopRecord();
	}
}
