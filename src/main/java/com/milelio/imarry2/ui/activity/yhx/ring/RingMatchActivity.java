/*
 * Lets the user place a ring picture over a base photo and save the combined image. On start a
 * background thread fetches the ring bitmap from the url extra. bitmapHandler then puts it on
 * MatchImageView together with a base photo, which comes from the "path" extra or later from the
 * camera or the gallery cropper. pictureShownHandler then swaps the buttons from the first state
 * (take a photo) to the second (retake or confirm). Confirming grabs the composed bitmap,
 * SaveThread writes it to Constant.FILE_JUMP_PIC off the UI thread, and saveHandler opens
 * RingTryActivity with the same ring_id and closes this screen.
 */
package com.milelio.imarry2.ui.activity.yhx.ring;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.BitmapUtil;
import com.milelio.imarry2.tools.FileUtil;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.ui.view.MatchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 选择图片完成后，到此界面进行匹配，保存图片到跳转目录
 */
public class RingMatchActivity extends BaseActivity implements
		View.OnClickListener {
	private RingMatchActivity context;

	private ImageView imgBack, imgLocal, imgCaream, imgRecaream, imgOk;
	private MatchImageView matchImageView;

	/**
	 * Both come from the launching intent's extras: ring_id is passed on to RingTryActivity after
	 * saving, and ring_url is the source of ringBitmap.
	 */
	private String ring_id, ring_url;

	/**
	 * True until a base picture has been shown; setViewShow reads it to decide which buttons
	 * appear.
	 */
	private boolean isFirstEnter;

	// 从相册选择相片
	private static final int PICTURE_LOCAL = 4111;
	// 从相机选择相片
	private static final int PICTURE_CAMERA = 2222;

	/**
	 * ringBitmap is written by the ringLoader thread and read on the UI thread after bitmapHandler
	 * runs. resultBitmap holds the composed picture from getRes() until SaveThread has written it,
	 * and is recycled in onDestroy.
	 */
	private Bitmap ringBitmap, resultBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_match);
		initApp();
		initView();
	}

	private void initApp() {
		context = this;
		isFirstEnter = true;

		ring_id = getIntent().getExtras().getString("ring_id");
		ring_url = getIntent().getExtras().getString("url");
		LogUtil.LOGI("==========================选择的钻戒url", ring_url);
		// The dialog is closed in bitmapHandler once the ring download returns, whether or not a
		// bitmap came back.
		ProgressDialogUtil.getInstance().showProgressDialog(context, true);

		// The download runs off the UI thread; its result reaches the views only through
		// bitmapHandler.
		new Thread(ringLoader).start();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.id_ring_try_back);
		imgLocal = (ImageView) findViewById(R.id.id_ring_try_local);
		imgCaream = (ImageView) findViewById(R.id.id_ring_try_caream);
		imgRecaream = (ImageView) findViewById(R.id.id_ring_try_recaream);
		imgOk = (ImageView) findViewById(R.id.id_ring_try_ok);

		matchImageView = (MatchImageView) findViewById(R.id.id_match);
		setViewShow();

		imgBack.setOnClickListener(context);
		imgLocal.setOnClickListener(context);
		imgCaream.setOnClickListener(context);
		imgRecaream.setOnClickListener(context);
		imgOk.setOnClickListener(context);
	}

	// 控件显示
	private void setViewShow() {
		// Before a picture: retake is disabled, confirm is hidden and take-photo is shown. After a
		// base picture has been set it is the reverse.
		if (isFirstEnter) {
			imgRecaream.setEnabled(false);
			imgOk.setVisibility(View.GONE);
			imgCaream.setVisibility(View.VISIBLE);
		} else {
			imgRecaream.setEnabled(true);
			imgOk.setVisibility(View.VISIBLE);
			imgCaream.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_ring_try_back:
			finish();
			break;
		case R.id.id_ring_try_local:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// The buttons switch in onActivityResult, once a picture has come back.
			startActivityForResult(intent, PICTURE_LOCAL);
			break;
		case R.id.id_ring_try_caream:
			// The old file is removed first, so the exists check in onActivityResult only sees a
			// file written after this tap.
			FileUtil.getInstance().deleteFile(Constant.FILE_CAMERA_PIC);
			Intent i_camera = new Intent(context, TakePhotoActivity.class);
			i_camera.putExtra("path", Constant.FILE_CAMERA_PIC);
			LogUtil.LOGE("========================相机临时存储图片地址",
					Constant.FILE_CAMERA_PIC);
			startActivityForResult(i_camera, PICTURE_CAMERA);
			break;
		case R.id.id_ring_try_recaream:
			FileUtil.getInstance().deleteFile(Constant.FILE_CAMERA_PIC);
			Intent i = new Intent(context, TakePhotoActivity.class);
			i.putExtra("path", Constant.FILE_CAMERA_PIC);
			startActivityForResult(i, PICTURE_CAMERA);
			break;
		case R.id.id_ring_try_ok:
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			// getRes() is called on the UI thread before the save thread starts; SaveThread only
			// compresses and writes the result.
			resultBitmap = matchImageView.getRes();

			new SaveThread().start();

			break;

		default:
			break;
		}
	}

	/**
	 * Created on the UI thread, so handleMessage runs there. Each path that sets a base picture
	 * sends it to flip the buttons into the after-picture state.
	 */
	Handler pictureShownHandler = new Handler() {
		public void handleMessage(Message msg) {
			isFirstEnter = false;
			setViewShow();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		matchImageView.clear();
		if (resultBitmap != null) {
			resultBitmap.recycle();
			resultBitmap = null;
		}
		System.gc();
	}

	private Runnable ringLoader = new Runnable() {

		@Override
		public void run() {
			// The result is handed over through bitmapHandler, which was created on the UI thread
			// and so touches the views there.
			ringBitmap = BitmapUtil.getInstance().getBitmap(ring_url, context);
			bitmapHandler.sendEmptyMessage(1);
		}
	};

	private Handler bitmapHandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			// Opened by TakePhotoActivity after a shot: that photo ("path") is the base picture.
			Bitmap photo = getIntent().hasExtra("path") ? BitmapFactory.decodeFile(getIntent().getStringExtra("path")) : null;
			// Without the extra, or if decoding fails, no picture is shown yet and the screen
			// waits for the camera or gallery buttons.
			if (photo != null) {
				matchImageView.setBaseBitmap(photo);
				matchImageView.setRingBitmap(ringBitmap);
				pictureShownHandler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * 图片选择回调
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			if (requestCode == PICTURE_CAMERA) {

				File temp = new File(Constant.FILE_CAMERA_PIC);

				// The exists check returns early when the camera screen came back OK without
				// writing a file.
				if (temp == null || !temp.exists()) {
					return;
				}

				Bitmap bitmap = BitmapFactory
						.decodeFile(Constant.FILE_CAMERA_PIC);
				matchImageView.setBaseBitmap(bitmap);
				matchImageView.setRingBitmap(ringBitmap);
				pictureShownHandler.sendEmptyMessage(0);
			} else if (requestCode == PICTURE_LOCAL) {
				// Hands the picked image to Util.startPhotoZoom; the cropped bitmap arrives later
				// under request code 11.
				Util.startPhotoZoom(data.getData(), context);
			} else if (requestCode == 11) {

				if (data == null) {
					return;
				}
				// 剪切完成后，保存图片
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				matchImageView.setBaseBitmap(bitmap);
				matchImageView.setRingBitmap(ringBitmap);
				pictureShownHandler.sendEmptyMessage(0);

				// The cropped picture is also written to Constant.FILE_CAMERA_PIC, the file
				// RingTryActivity decodes as its base picture. This way the camera route and the
				// gallery route both leave the base photo at the same path.
				File temp = new File(Constant.FILE_CAMERA_PIC);
				if (temp.exists()) {
					temp.delete();
				}
				try {
					temp.createNewFile();
					OutputStream out = new FileOutputStream(temp);
					try {
						// PNG is lossless, so Bitmap.compress ignores the quality value 70.
						bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * what is 1 after a successful write and 0 after an IOException in SaveThread.
	 */
	Handler saveHandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			// 0: the picture could not be written.
			if (msg.what == 0) {
				ToastUtil.getInstance(context).showShotToast("图片保存失败");
				return;
			}
			ToastUtil.getInstance(context).showShotToast("图片保存成功");
			Intent intent = new Intent(context, RingTryActivity.class);
			intent.putExtra("ring_id", ring_id);
			startActivity(intent);
			finish();
		};
	};

	/**
	 * Writes resultBitmap as a PNG to Constant.FILE_JUMP_PIC, replacing any old file, and reports
	 * the outcome through saveHandler on the UI thread.
	 */
	class SaveThread extends Thread {
		public void run() {
			super.run();
			if (resultBitmap != null) {
				File file = new File(Constant.FILE_JUMP_PIC);
				if (file.exists()) {
					file.delete();
				}
				try {
					file.createNewFile();
					OutputStream out = new FileOutputStream(file);
					try {
						resultBitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
					} finally {
						out.close();
					}
					// Sent only after the file is written and closed, so RingTryActivity opens
					// with the whole picture.
					saveHandler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
					saveHandler.sendEmptyMessage(0);
				}
			}
		}
	}
}
