/*
 * Second step of the invitation editor: it receives the Invite from step one, lets ModelViewLogic
 * build the card inside the content layout, and saves the rendered card as a PNG. Clicking next or
 * preview first checks that a photo has been picked, then shows a progress dialog and starts a
 * SaveThread. The thread writes the file off the main thread and posts the result to the handler.
 * The handler closes the dialog and opens InviteEdit3Activity or InvitePreviewActivity with the
 * picture path set on the Invite. Picker results reach ModelViewLogic through onActivityResult.
 */
package com.milelio.imarry2.ui.activity.yhx.invite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Invite;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.FileUtil;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 填写邀请函信息界面-第2步
 */
public class InviteEdit2Activity extends BaseInviteActivity implements
		View.OnClickListener {
	private InviteEdit2Activity context;
	private Button btnCancle;
	private Button btnNext;
	private ImageView imgPreView;

	private Invite invite;
	private LinearLayout linearContent;
	private ModelViewLogic modelViewLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_edit_2);

		initApp();
		initView();
	}

	/**
	 * 初始化APP
	 */
	private void initApp() {
		context = this;
		// The Invite filled in by InviteEdit1Activity; this screen adds only invite_pic_path
		// before passing it on.
		invite = (Invite) getIntent().getExtras().getSerializable("invite");

		FileUtil.getInstance().createFolder(Constant.PATH_INVITE);
		FileUtil.getInstance().deleteFolder(Constant.PATH_INVITE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets ModelViewLogic release what it holds when the screen closes.
		modelViewLogic.clear();

		System.gc();
	}

	/**
	 * 初始化UI控件
	 */
	private void initView() {
		btnCancle = (Button) findViewById(R.id.id_btn_cancle);
		btnNext = (Button) findViewById(R.id.id_btn_next);
		imgPreView = (ImageView) findViewById(R.id.right_res);

		linearContent = (LinearLayout) findViewById(R.id.content);
		// Must run after initApp has read invite, because ModelViewLogic receives it at
		// construction.
		modelViewLogic = new ModelViewLogic(linearContent, context, invite);

		imgPreView.setVisibility(View.GONE);

		btnCancle.setOnClickListener(context);
		btnNext.setOnClickListener(context);
		imgPreView.setOnClickListener(context);
	}

	/**
	 * 保存
	 */
	private String saveViewMain() {
		// An empty string tells SaveThread the save failed, so any run that does not finish the
		// write returns "".
		String path = "";

		// deleteFolder runs on the invite folder before a new PNG named by DateUtil.createFileName
		// is created, so each save writes a freshly named file.
		FileUtil.getInstance().deleteFolder(Constant.PATH_INVITE);
		File file = new File(Constant.PATH_INVITE + "/"
				+ DateUtil.createFileName() + ".png");
		FileUtil.getInstance().createFile(file.getPath());

		Bitmap bitmap = modelViewLogic.getViewBitmap();
		if (bitmap != null) {
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					// PNG is lossless, so the quality value of 100 has no effect. The finally
					// block closes the stream even if compress throws.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
				// Set only after the stream has closed without error, so a failed write leaves the
				// path empty.
				path = file.getPath();
			} catch (OutOfMemoryError e) {
				LogUtil.LOGI("=========================内存溢出", e.getMessage());
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can touch the UI while
	 * SaveThread does the file work. A message with what 1 opens the preview, 2 opens step three
	 * and -1 shows a failure toast. The progress dialog opened in onClick is closed first in every
	 * case.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			if (msg.what == 1) {
				String path = (String) msg.obj;
				ToastUtil.getInstance(context).showShotToast("图片保存成功");

				Intent intent = new Intent(context,
						InvitePreviewActivity.class);
				invite.invite_pic_path = path;
				intent.putExtra("invite", invite);
				startActivity(intent);
			}
			if (msg.what == 2) {
				String path = (String) msg.obj;
				ToastUtil.getInstance(context).showShotToast("图片保存成功");

				Intent intent = new Intent(context, InviteEdit3Activity.class);
				invite.invite_pic_path = path;
				intent.putExtra("invite", invite);
				startActivity(intent);
			}
			if (msg.what == -1) {
				ToastUtil.getInstance(context).showShotToast("图片保存失败");
			}
		}
	};

	class SaveThread extends Thread {

		/**
		 * Copied into msg.what on success so that the handler knows which screen to open.
		 */
		private int type;// 1-预览 2-下一步

		public SaveThread(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			super.run();

			String path = saveViewMain();
			Message msg = new Message();
			if (!TextUtils.isEmpty(path)) {
				msg.obj = path;
				msg.what = type;
			} else {
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn_cancle:
			finish();
			break;
		case R.id.id_btn_next:
			// A null bitmap from ModelViewLogic means no photo has been picked yet, so no save is
			// started.
			if (modelViewLogic.getBitmap() == null) {
				ToastUtil.getInstance(context).showShotToast("请选择请帖照片");
			} else {
				ProgressDialogUtil.getInstance().showProgressDialog(context,
						false);
				new SaveThread(2).start();
			}
			break;
		case R.id.right_res:
			if (modelViewLogic.getBitmap() == null) {
				ToastUtil.getInstance(context).showShotToast("请选择请帖照片");
			} else {
				ProgressDialogUtil.getInstance().showProgressDialog(context,
						false);
				new SaveThread(1).start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picker results are dropped; only RESULT_OK reaches resultLogic.
		if (resultCode == Activity.RESULT_OK) {
			modelViewLogic.resultLogic(requestCode, resultCode, data);
		}
	}
}
