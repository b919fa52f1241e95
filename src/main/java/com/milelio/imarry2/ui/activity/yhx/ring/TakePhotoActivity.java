/*
 * Launches the system camera to write a photo to the "path" file. It then either returns that path
 * to a caller that used startActivityForResult, or forwards the path with ring_id and url to
 * RingMatchActivity. The page itself has no layout: onCreate starts the camera once,
 * onActivityResult decides the outcome and always finishes, and onSaveInstanceState marks the
 * camera as already started.
 */
package com.milelio.imarry2.ui.activity.yhx.ring;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.milelio.imarry2.tools.ToastUtil;

import java.io.File;

/**
 * 拍照页面：调用系统相机把照片（JPEG）存到 extra "path" 指定的文件。
 * <p>
 * 1. RingMatchActivity 以 startActivityForResult 启动（只带 path）：拍好后返回 RESULT_OK。
 * 2. RingDetailActivity 以 startActivity 启动（带 ring_id、url、path）：拍好后把 ring_id、url
 * 交给 RingMatchActivity 进行匹配。
 * 取消拍照时直接关闭，返回 RESULT_CANCELED。
 */
public class TakePhotoActivity extends Activity {

	private static final int REQUEST_CAMERA = 1;

	private String path;
	private String ring_id;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		path = intent.getStringExtra("path");
		ring_id = intent.getStringExtra("ring_id");
		url = intent.getStringExtra("url");

		// 页面被系统回收后重建时，相机已经打开过，只等待结果
		if (savedInstanceState != null) {
			return;
		}
		if (path == null) {
			finish();
			return;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		// The camera app cannot create missing folders, so the parent is made first.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the photo goes to the file rather than the result Intent, which is why
		// the result is checked on disk below.
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			startActivityForResult(camera, REQUEST_CAMERA);
		} catch (Exception e) {
			// 没有可用的相机应用
			e.printStackTrace();
			ToastUtil.getInstance(this).showShotToast("无法打开相机");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		File file = path == null ? null : new File(path);
		// Some camera apps return OK without writing, so a missing or empty file counts as
		// cancelled.
		if (resultCode == RESULT_OK && file != null && file.exists() && file.length() > 0) {
			// getCallingActivity is null when this page was opened with startActivity, which is
			// the ring-detail path.
			if (getCallingActivity() == null) {
				// 从钻戒详情进入：带着钻戒去匹配
				Intent intent = new Intent(this, RingMatchActivity.class);
				intent.putExtra("ring_id", ring_id);
				intent.putExtra("url", url);
				intent.putExtra("path", path);
				startActivity(intent);
			} else {
				Intent result = new Intent();
				result.putExtra("path", path);
				setResult(RESULT_OK, result);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 只用来标记相机已经打开；path、ring_id、url 仍从启动的 Intent 里取
		outState.putBoolean("camera_started", true);
	}
}
