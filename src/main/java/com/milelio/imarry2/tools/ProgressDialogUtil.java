/*
 * Keeps one shared progress dialog for the process. Callers on any thread ask to show or close it,
 * and each request runs on the main looper, where show first dismisses the current dialog and then
 * creates the new one. The dialog field is only touched inside those main-thread runnables.
 * Requests made on the main thread take effect at once, while requests from other threads run
 * later, in posting order.
 */
package com.milelio.imarry2.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milelio.imarry2.ui.view.SimpleProgressDialog;

/**
 * 全局唯一的进度框。同一时间只显示一个 SimpleProgressDialog：显示新的之前先关闭旧的。
 * 所有方法都可以在任意线程调用，真正的显示和关闭都在主线程执行。
 */
public class ProgressDialogUtil {

	private static ProgressDialogUtil instance;
	/** 当前的进度框，只在主线程读写 */
	private SimpleProgressDialog dialog;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ProgressDialogUtil() {
	}

	/**
	 * Lazily creates the single instance. The method is synchronized so that concurrent first
	 * calls cannot build two instances, each with its own dialog.
	 */
	public static synchronized ProgressDialogUtil getInstance() {
		if (instance == null) {
			instance = new ProgressDialogUtil();
		}
		return instance;
	}

	/** 显示默认文字的进度框 */
	public void showProgressDialog(Context context, boolean cancelable) {
		show(null, context, cancelable);
	}

	/** 显示指定文字的进度框 */
	public void showProgressDialogMsg(String msg, Context context, boolean cancelable) {
		// A null message is turned into "", so this path always uses the message constructor. Only
		// showProgressDialog passes null to select the default-text constructor.
		show(msg == null ? "" : msg, context, cancelable);
	}

	/** 关闭进度框，没有显示时什么也不做 */
	public void closeProgressDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	private void show(final String msg, final Context context, final boolean cancelable) {
		// A null context means no dialog can be built, so the request is dropped before anything
		// is posted.
		if (context == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Runs before the Activity check, so a show request for a finishing page still
				// closes any dialog already on screen.
				dismiss();
				// 正在关闭的页面上不能再弹框
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				try {
					SimpleProgressDialog d = msg == null ? new SimpleProgressDialog(context, cancelable)
							: new SimpleProgressDialog(msg, context, cancelable);
					d.setCancelable(cancelable);
					d.setCanceledOnTouchOutside(false);
					d.show();
					// Stored only after show() succeeds, so a failed show never leaves a dialog
					// that closeProgressDialog would try to dismiss.
					dialog = d;
				} catch (Exception e) {
					// 窗口已失效（如页面已销毁）时放弃显示
					e.printStackTrace();
					dialog = null;
				}
			}
		});
	}

	/** 只在主线程调用 */
	private void dismiss() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				// 所在页面已经销毁，窗口不存在
				e.printStackTrace();
			}
			// Cleared even if dismiss throws, so a dialog whose window is gone is not retried.
			dialog = null;
		}
	}

	private void runOnMain(Runnable r) {
		// Running inline on the main thread makes show and close take effect before the caller
		// continues.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}
}
