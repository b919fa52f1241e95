/*
 * Fetches images through three tiers, a map of weak references, files under
 * LogicFace.sdPath/image_util named by Util.getMD5Code of the URL plus .png, then HTTP, and writes
 * network results back to both caches. loadImg runs that lookup on a three-thread pool and posts
 * the view update through a Handler, which binds to the looper of whichever thread first calls
 * getInstance, so that call belongs on the main thread. It also rounds bitmap corners, scales
 * bitmaps to screen density, and downloads a CSV file on the same pool before handing it to an
 * ACTION_SEND intent.
 */
package com.milelio.imarry2.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.logic.LogicFace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 负责图片的相关的工具类,包括获取网络图片,缓存图片,保存sd卡等
 * 
 * 
 */
public class BitmapUtil {
	// 生成UI
	private Handler handler = new Handler();
	/**
	 * Shared by loadImg and downExcel; at most three jobs run at once and the rest wait in the
	 * pool's queue.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(3);
	/**
	 * Type codes for loadImg: PIC_BITMAP sets the image, PIC_DRAWABLE sets the background; any
	 * other value leaves the view unchanged.
	 */
	public static final int PIC_DRAWABLE = 0x01;
	public static final int PIC_BITMAP = 0x02;
	private static BitmapUtil instance = null;
	// 图片存放路径
	private final String SD_PATH = LogicFace.sdPath;
	private String PIC_DIR = "image_util";
	// 内存缓存
	private HashMap<String, WeakReference<Bitmap>> imageCache = new HashMap<String, WeakReference<Bitmap>>();
	private String EXCEL_DIR = "excel";

	public static BitmapUtil getInstance() {
		if (instance == null) {
			instance = new BitmapUtil();
		}
		return instance;
	}

	private BitmapUtil() {
	}

	/**
	 * 1.从内存中获取 2.从sd中获取 3.从网络中获取
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getBitmap(String url, Context context) {
		// Trace: a memory hit returns at once; otherwise the SD file is tried, and only if that
		// also yields nothing is the URL downloaded and stored in both caches. An SD hit is not
		// copied into the memory map.
		Bitmap bitmap = getBitmapCache(url);
		if (bitmap == null) {
			bitmap = getBitmapSD(url);
			if (bitmap == null) {
				InputStream inputStream = getInputStreamFromUrl(url, context);
				bitmap = BitmapFactory.decodeStream(inputStream);
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
					}
				}

				saveBitmapCache(url, bitmap);
				saveBitmapSD(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 通过url路径获取网络流
	 * 
	 * @param url
	 * @return
	 */
	public InputStream getInputStreamFromUrl(String url, Context context) {
		InputStream is = null;
		// Returns null with no network, an empty url or any exception; otherwise the open stream
		// belongs to the caller, who must close it.
		if (Util.isNetworkAvailable(context)) {
			if (!TextUtils.isEmpty(url)) {
				try {
					URL myFileUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					// 5000 ms bounds only the connect phase.
					conn.setConnectTimeout(5000);
					conn.setDoInput(true);
					conn.connect();
					is = conn.getInputStream();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return is;
	}

	/**
	 * 内存缓存
	 * 
	 * @param key
	 * @param bitmap
	 */
	private synchronized void saveBitmapCache(String key, Bitmap bitmap) {
		// The first entry for a key stays; later saves for the same key are ignored.
		if (!imageCache.containsKey(key)) {
			imageCache.put(key, new WeakReference<Bitmap>(bitmap));
		}
	}

	/**
	 * 获取缓存图片
	 */
	private synchronized Bitmap getBitmapCache(String key) {
		Bitmap bitmap = null;
		if (imageCache.containsKey(key)) {
			bitmap = imageCache.get(key).get();
		}
		return bitmap;
	}

	/**
	 * sd卡缓存
	 * 
	 * @param url
	 * @param inputStream
	 */
	private boolean saveBitmapSD(String url, InputStream inputStream) {
		// Copies the stream 1024 bytes at a time; it returns true and closes both streams only
		// after read returns -1.
		boolean result = false;
		if (inputStream != null) {
			File directory = new File(SD_PATH + "/" + PIC_DIR);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			File preFile = new File(directory.getPath() + "/" + getFileName(url));
			if (preFile.exists()) {
				preFile.delete();
			}
			try {
				preFile.createNewFile();
				OutputStream outputStream = new FileOutputStream(preFile);
				byte[] bb = new byte[1024];
				while (true) {
					int i = inputStream.read(bb);
					if (i == -1) { // 当读到最后一个
						outputStream.close();
						inputStream.close();
						result = true;
						break;
					} else {
						outputStream.write(bb, 0, i);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Deletes the old file before the null check, so a null bitmap clears the SD copy and returns
	 * false; a write error is swallowed and also returns false.
	 */
	private boolean saveBitmapSD(String url, Bitmap bitmap) {
		boolean result = false;

		File directory = new File(SD_PATH + "/" + PIC_DIR);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		File preFile = new File(directory.getPath() + "/" + getFileName(url));
		if (preFile.exists()) {
			preFile.delete();
		}
		if (bitmap != null) {
			try {
				preFile.createNewFile();
				byte[] bb = BitmapTool.bitmapToByte(bitmap);
				OutputStream outputStream = new FileOutputStream(preFile);
				outputStream.write(bb);
				outputStream.close();
				result = true;
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * 通过url从本地中获取图片
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getBitmapSD(String url) {
		Bitmap bitmap = null;
		// Must build the same path as saveBitmapSD, SD_PATH/image_util/ plus getFileName(url), or
		// cached files are never found.
		File file = new File(SD_PATH + "/" + PIC_DIR + "/" + getFileName(url));
		if (file.exists() && !file.isDirectory()) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return bitmap;
	}

	/**
	 * 回忆铃声模块 获取sd中图片
	 * 
	 * @param url
	 * @param options
	 * @return
	 */
	public Bitmap getBitmapCollectRing(String url, BitmapFactory.Options options) {
		Bitmap bitmap = null;
		// Here url is a file name under Constant.PATH_COLLECT_RING_PIC, not a web address;
		// options, when given, let the caller subsample or reconfigure the decode.
		File file = new File(Constant.PATH_COLLECT_RING_PIC + "/" + url);
		if (file.exists() && !file.isDirectory()) {
			if (options != null) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
						options);
			} else {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		}
		return bitmap;
	}

	/**
	 * MD5格式化路径生成唯一编码
	 * 
	 * @param url
	 * @return
	 */
	private String getFileName(String url) {
		// Example: getFileName(u) is Util.getMD5Code(u) followed by ".png"; downExcel appends
		// ".csv", so its files end in ".png.csv".
		return Util.getMD5Code(url) + ".png";
	}

	/**
	 * 从Url路径中获取图片
	 * 
	 * @param url
	 * @param context
	 * @return
	 */
	public Bitmap getBitMapFromUrl(String url, Context context) {
		// Same connection setup as getInputStreamFromUrl, but decodes and closes the stream itself
		// and touches neither cache; returns null on any failure.
		Bitmap bitmap = null;
		if (Util.isNetworkAvailable(context)) {
			if (!TextUtils.isEmpty(url)) {
				try {
					URL myFileUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	// 根据当前设备的密度值，将bitmap类型的图片对应转成Drawable
	public Drawable changeBitmapToDrawable(Bitmap bitmap, Context context) {
		BitmapDrawable d = null;
		// Returns null unless context is an Activity, whose display metrics set the drawable's
		// target density so it scales to the screen.
		if (bitmap != null && context != null) {
			if (context instanceof Activity) {
				d = new BitmapDrawable(bitmap);
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				d.setTargetDensity(dm);
			}
		}
		return d;
	}

	// 圆角
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// The mask is drawn first on a transparent ARGB_8888 canvas; SRC_IN then keeps source
		// pixels only where the mask is opaque, so swapping the two steps would lose the rounding.
		// roundPx is both the x and y corner radius.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// 下载到本地
	public void downExcel(final String url, final Context context,
			final String title) {
		// Runs on the pool; every path, hit, success or failure, closes the progress dialog, and
		// only a hit or a full download calls postEmail.
		threadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					File excelDir = new File(SD_PATH + "/" + EXCEL_DIR);
					if (!excelDir.exists()) {
						excelDir.mkdirs();
					}
					File myFile = new File(excelDir.getPath() + "/"
							+ getFileName(url) + ".csv");
					// An existing file is reused without downloading again.
					if (myFile.exists()) {
						ProgressDialogUtil.getInstance().closeProgressDialog();
						postEmail(myFile, context, title);
					} else {
						InputStream is = null;
						OutputStream os = null;
						try {
							// If the download fails, the file is deleted, so the next call
							// downloads again instead of mailing an empty or partial copy.
							myFile.createNewFile();
							URL myURL = new URL(url);
							URLConnection conn = myURL.openConnection();
							conn.getContentLength();
							is = conn.getInputStream();
							byte[] bs = new byte[1024];
							int len;
							os = new FileOutputStream(myFile);
							while (true) {
								len = is.read(bs);
								if (len == -1) {
									break;
								} else {
									os.write(bs, 0, len);
								}
							}
							os.close();
							is.close();
							ProgressDialogUtil.getInstance()
									.closeProgressDialog();
							postEmail(myFile, context, title);
						} catch (Exception e) {
							try {
								if (os != null) {
									os.close();
								}
								if (is != null) {
									is.close();
								}
							} catch (Exception e1) {
							}
							myFile.delete();
							ProgressDialogUtil.getInstance()
									.closeProgressDialog();
						}
					}
				} catch (Exception e) {
					ProgressDialogUtil.getInstance().closeProgressDialog();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The MIME type follows the extension; downExcel's files end in .csv, so they are sent as
	 * application/octet-stream.
	 */
	private void postEmail(File myFile, Context context, String title) {// 调用第三方邮箱进行邮件分享
		// 调用系统邮箱
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.putExtra("subject", title);
		intent.putExtra("body", title + "Excel表"); // 正文
		intent.putExtra(android.content.Intent.EXTRA_STREAM,
				Uri.fromFile(myFile));
		if (myFile.getName().endsWith(".gz")) {
			intent.setType("application/x-gzip");
		} else if (myFile.getName().endsWith(".txt")) {
			intent.setType("text/plain");
		} else {
			intent.setType("application/octet-stream");
		}
		context.startActivity(intent);
	}

	/**
	 * getBitmap runs on the pool; a null result or any exception leaves the view untouched, and a
	 * non-null bitmap is applied on the Handler's thread.
	 */
	public void loadImg(final String url, final ImageView imageView,
			final Context context, final int type) { // 加载图片
		threadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap = getBitmap(url, context);
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (type == PIC_BITMAP) {
									imageView.setImageBitmap(bitmap);
								}
								if (type == PIC_DRAWABLE) {
									imageView
											.setBackgroundDrawable(changeBitmapToDrawable(
													bitmap, context));
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
