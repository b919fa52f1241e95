/*
 * A started service that asks RequestManager for the loading picture and receives the reply on
 * loadingHandler. It hands the parsed address to a DownThread, and each path that ends the work
 * calls stopSelf. The running flag stops a second start from sending another request. The
 * destroyed flag is checked in the handler and between download chunks, so onDestroy can abandon
 * work in progress.
 */
package com.milelio.imarry2.http.post.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.BitmapUtil;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载启动图的服务：向服务器取启动图地址（Public/getLoading，同时设置 Constant.LOADING_URL），
 * 把图片下载到文件夹 Constant.FILE_LOADING_PIC（下次启动时 LoadingActivity 显示其中的文件），然后结束自己。
 * 文件夹里始终只保留最新的一张图。
 */
public class DownPicService extends Service {

	/** 正在请求或下载中，重复启动时不再请求 */
	private boolean running = false;
	private volatile boolean destroyed = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			RequestManager.getInstance().sendLoadingPicRequest(this, loadingHandler);
		}
		// START_NOT_STICKY means the service is not recreated if its process is killed before it
		// stops.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	private Handler loadingHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			// Only what 300 with a non-null payload is parsed. Any other message falls through to
			// stopSelf.
			if (msg.what == 300 && msg.obj != null) {
				String picUrl = ParseManager.getInstance().parseLoadingPicResultData(
						msg.obj.toString(), DownPicService.this);
				if (!Util.isEmpty(picUrl) && Constant.FILE_LOADING_PIC != null) {
					new DownThread(picUrl).start();
					return;
				}
			}
			// 请求失败、超时或没有启动图：保留原来的图片
			stopSelf();
		}
	};

	/**
	 * 下载到临时文件，成功后换掉文件夹里的旧图；地址没变（同名文件已存在）时不再下载
	 */
	class DownThread extends Thread {
		private String url;

		/** BitmapUtil 建 Handler，要在主线程取得（本线程在主线程的 loadingHandler 里创建） */
		private BitmapUtil bitmapUtil = BitmapUtil.getInstance();

		DownThread(String url) {
			this.url = url;
		}

		public void run() {
			File folder = new File(Constant.FILE_LOADING_PIC);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// The name is the MD5 of the URL plus ".png", so a given URL always maps to the same
			// file. If that file exists, nothing is downloaded.
			File target = new File(folder, Util.getMD5Code(url) + ".png");
			if (!target.exists()) {
				// The temp file sits next to the folder, not inside it. Clearing the folder below
				// therefore never deletes the fresh download.
				File temp = new File(folder.getPath() + ".tmp");
				// Old files are removed only after a complete, non-empty and decodable download,
				// and only if onDestroy has not run. A failed attempt keeps the previous picture.
				if (download(temp) && isImage(temp) && !destroyed) {
					File[] olds = folder.listFiles();
					if (olds != null) {
						for (File old : olds) {
							old.delete();
						}
					}
					// The old files are already deleted at this point. If the rename fails, the
					// temp file is dropped and the folder stays empty until a later run.
					if (!temp.renameTo(target)) {
						temp.delete();
					}
				} else {
					temp.delete();
				}
			}
			stopSelf();
		}

		/** 只读图片尺寸，确认下载到的是能解码的图片 */
		private boolean isImage(File file) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			// With inJustDecodeBounds set, only the header is read. Width and height stay
			// non-positive when the data cannot be decoded.
			return options.outWidth > 0 && options.outHeight > 0;
		}

		private boolean download(File temp) {
			InputStream is = bitmapUtil.getInputStreamFromUrl(url, DownPicService.this);
			if (is == null) {
				return false;
			}
			OutputStream os = null;
			try {
				os = new FileOutputStream(temp);
				byte[] buffer = new byte[4096];
				int len;
				long total = 0;
				while ((len = is.read(buffer)) != -1) {
					if (destroyed) {
						return false;
					}
					os.write(buffer, 0, len);
					total += len;
				}
				// A stream that ends with zero bytes counts as a failed download.
				return total > 0;
			} catch (Exception e) {
				LogUtil.LOGE("下载启动图失败", String.valueOf(e));
				return false;
			} finally {
				try {
					is.close();
				} catch (Exception e) {
				}
				if (os != null) {
					try {
						os.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
