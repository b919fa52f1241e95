package com.milelio.imarry2.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Shares one Toast, so a new message replaces the one on screen instead of queueing behind it.
 */
public class ToastUtil {
	private Context context;
	private static ToastUtil instance;
	private Toast toast = null;

	private ToastUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Keeps the application context of the first Context passed in, so no screen is held after it
	 * finishes; later callers' contexts are ignored until the process ends.
	 */
	public static ToastUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ToastUtil(context);
		}
		return instance;
	}

	/** 长提示 */
	public void showLongToast(String msg) {
		if (toast == null) {
			// The duration is fixed by whichever method creates the toast first, so long and short
			// calls after that share it.
			toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		}
		toast.setText(msg);
		toast.show();
	}

	/** 短提示 */
	public void showShotToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.show();
	}
}
