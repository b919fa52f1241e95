package com.milelio.imarry2.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milelio.imarry2.logic.Constant;

import java.io.File;
import java.util.Arrays;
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
		File[] files = new File(folder).listFiles();
		if (files == null) {
			return null;
		}
		Arrays.sort(files);
		Map<String, File> map = new LinkedHashMap<String, File>();
		for (File file : files) {
			if (file.isFile()) {
				map.put(prefix + map.size(), file);
			}
		}
		return map.isEmpty() ? null : map;
	}
}
