/*
 * Reads the app's versionName from PackageManager for the running package.
 */
package com.milelio.imarry2.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息相关的工具类
 */
public class AppUtil {

	/** 获取当前应用的版本名（AndroidManifest 中的 versionName），取不到时返回 "" */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		// Any failure, including a missing package, is printed and the empty default is returned,
		// so callers never get null.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				versionName = info.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
