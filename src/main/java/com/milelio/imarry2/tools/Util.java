/*
 * Static helpers used across the app: string and network checks, collecting queued upload files
 * into form-field maps, click debouncing, app-wide broadcasts, MD5 hashing, resource lookup by
 * name, recording-length text, and launching share, browser, crop and database-upload actions.
 * Most methods stand alone. getFileMD5 and getMD5Code share toHex, and getPicFiles and
 * getRecodeFiles share getFiles. fastclick keeps the only mutable state, the time of the last
 * accepted click.
 */
package com.milelio.imarry2.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.http.post.ayctask.AycListener;
import com.milelio.imarry2.http.post.service.DownPicService;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.ui.activity.yhx.invite.BaseInviteActivity;
import com.milelio.imarry2.ui.view.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通用工具方法
 */
public class Util {

	/**
	 * 字符串是否为空：null、""或"null"
	 */
	public static boolean isEmpty(String str) {
		// The literal text "null" counts as empty, as it does for values that came from a JSON or
		// server field holding that word.
		return str == null || str.length() == 0 || "null".equals(str);
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 待上传的图片（Constant.PATH_TEMP_PIC中的文件），key为上传时的表单名 pic0、pic1…
	 * 
	 * @return 没有文件时返回null
	 */
	public static Map<String, File> getPicFiles() {
		return getFiles(Constant.PATH_TEMP_PIC, "pic");
	}

	/**
	 * 待上传的录音（Constant.PATH_TEMP_RECODE中的文件），key为上传时的表单名 taping0、taping1…
	 * 
	 * @return 没有文件时返回null
	 */
	public static Map<String, File> getRecodeFiles() {
		return getFiles(Constant.PATH_TEMP_RECODE, "taping");
	}

	/**
	 * 按文件名顺序列出文件夹中的文件，key为前缀加序号
	 */
	private static Map<String, File> getFiles(String folder, String prefix) {
		if (folder == null) {
			return null;
		}
		// listFiles returns null when the folder is missing or cannot be read, and that case also
		// returns null.
		File[] files = new File(folder).listFiles();
		if (files == null) {
			return null;
		}
		// Sorting by path gives a stable upload order, so pic0 is always the first file by name.
		Arrays.sort(files);
		Map<String, File> map = new LinkedHashMap<String, File>();
		for (File file : files) {
			if (file.isFile()) {
				// The index comes from the map size, not the loop counter, so skipped subfolders
				// leave no gaps. For files a, a subfolder and b, the keys are prefix0 and prefix1.
				map.put(prefix + map.size(), file);
			}
		}
		// Callers get null rather than an empty map when only subfolders, or nothing, were found.
		return map.isEmpty() ? null : map;
	}

	/** 两次点击的最短间隔（毫秒） */
	private static final long FAST_CLICK_INTERVAL = 500;
	/**
	 * 0 marks that no click has been accepted yet, so the very first click always passes.
	 */
	private static long lastClickTime = 0;

	/**
	 * 防止连续点击
	 * 
	 * @return true 表示这次点击有效；距上次有效点击不到 FAST_CLICK_INTERVAL 时返回 false
	 */
	public static synchronized boolean fastclick() {
		long time = System.currentTimeMillis();
		long diff = time - lastClickTime;
		// 系统时间被往回调时 diff 为负，也算有效点击
		if (lastClickTime != 0 && diff >= 0 && diff < FAST_CLICK_INTERVAL) {
			return false;
		}
		lastClickTime = time;
		return true;
	}

	/**
	 * 关闭所有页面：发送 BaseFragmentActivity（及 BaseActivity）注册的 ACTION_FINISH_ALL 广播
	 */
	public static void finishAllActivity(Context context) {
		Intent intent = new Intent("ACTION_FINISH_ALL");
		// Limiting the broadcast to this package keeps other apps from receiving it.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * 关闭所有邀请函页面（BaseInviteActivity 收到后 finish）
	 */
	public static void goInviteHome(Context context) {
		Intent intent = new Intent(BaseInviteActivity.ACTION_INVITE_HOME);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * 文件的MD5（32位小写十六进制）
	 * 
	 * @return 文件不存在或读取失败时返回null
	 */
	public static String getFileMD5(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Reads in 8 KB chunks so large files are never held in memory whole.
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path, and a failure to close does not change the
			// returned hash.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 字符串（UTF-8）的MD5（32位小写十六进制），null按空串计算
	 */
	public static String getMD5Code(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// The bytes are encoded as UTF-8, so the same text gives the same hash on every
			// platform.
			return toHex(digest.digest((str == null ? "" : str).getBytes("UTF-8")));
		} catch (Exception e) {
			// MD5和UTF-8是每个平台都有的
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			int v = b & 0xff;
			// Pads single hex digits. Byte 0x0a gives "0a" rather than "a", so the result is
			// always two characters per byte, 32 for MD5.
			if (v < 0x10) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}

	/**
	 * 按名字取布局id（R.layout中的字段），如 "item_model_3"
	 * 
	 * @return 没有这个布局时返回0
	 */
	public static int getLayoutId(String name) {
		if (isEmpty(name)) {
			return 0;
		}
		try {
			// Looks up the static int field of that name by reflection. Any failure, such as no
			// such field, returns 0.
			return R.layout.class.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 录音时长（毫秒）转成显示文字，按整秒计（与上传的时长一致）：不到一分钟为 5"，一分钟以上为 1'05"
	 */
	public static String getRecodeStr(long ms) {
		// Truncates to whole seconds and treats negative or zero input as 0. For example, 65,999
		// ms gives 65 s, which is shown as 1'05".
		long seconds = ms <= 0 ? 0 : ms / 1000;
		if (seconds < 60) {
			return seconds + "\"";
		}
		long s = seconds % 60;
		return (seconds / 60) + "'" + (s < 10 ? "0" + s : String.valueOf(s)) + "\"";
	}

	/**
	 * 弹出分享框
	 * 
	 * @param imgPath 分享的图片（网络地址或本地路径，可为""）
	 * @param url 点击分享内容打开的地址，为""时由ShareDialog用默认地址
	 */
	public static void share(Context context, String imgPath, String title, String url) {
		ShareDialog dialog = new ShareDialog(context, R.style.Dialog_Fullscreen,
				imgPath == null ? "" : imgPath, title, url == null ? "" : url);
		dialog.show();
	}

	/**
	 * 用系统浏览器打开网址
	 */
	public static void startBrowser(Context context, String url) {
		if (context == null || isEmpty(url)) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (!(context instanceof Activity)) {
				// Starting an activity from a non-Activity context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.getInstance(context).showShotToast("没有可以打开网页的应用");
		}
	}

	/**
	 * 系统剪切图片，结果以requestCode 11返回，剪切后的Bitmap在返回Intent的"data"中
	 */
	public static void startPhotoZoom(Uri uri, Activity activity) {
		if (uri == null || activity == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 结果直接放在Intent里返回，尺寸不能太大
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		try {
			activity.startActivityForResult(intent, 11);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.getInstance(activity).showShotToast("无法剪切图片");
		}
	}

	/**
	 * 停止下载启动图的服务
	 */
	public static void stopService(Context context) {
		context.stopService(new Intent(context, DownPicService.class));
	}

	/**
	 * 老版本用户：上传本地数据库文件（Constant.USER_SQL_PATH，表单名file）进行同步，结果回调listener
	 */
	public static void uploadDB(Context context, AycListener listener) {
		JSONObject json = new JSONObject();
		User user = UserLogic.getInstance(context).getUser();
		try {
			// The upload is still sent with an empty user_id when no user is stored.
			json.put("user_id", user == null || user.userid == null ? "" : user.userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, File> files = new HashMap<String, File>();
		// If the database file is missing, the request goes out with an empty file map.
		if (Constant.USER_SQL_PATH != null) {
			File db = new File(Constant.USER_SQL_PATH);
			if (db.isFile()) {
				files.put("file", db);
			}
		}
		RequestManager.getInstance().sendUserDBUpload(context, listener, json, files);
	}
}
