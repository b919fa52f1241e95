/*
 * Shows the finished invitation picture stored at the Invite's invite_pic_path and lets the user
 * share it. The Invite comes from the "invite" extra, and loadImg decodes the file into the
 * preview; an OutOfMemoryError shows a toast instead of crashing. The title button opens a
 * full-screen ShareDialog with the picture path, a fixed title and the saved invitation URL, or an
 * empty URL if no MarryInfo is stored.
 */
package com.milelio.imarry2.ui.activity.yhx.invite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Invite;
import com.milelio.imarry2.bean.MarryInfo;
import com.milelio.imarry2.db.logic.MarryInfoLogic;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.view.ShareDialog;

public class InvitePreviewActivity extends BaseInviteActivity implements
		View.OnClickListener {
	private InvitePreviewActivity context;
	private ImageView imgPreView;
	private ImageView imgSend;
	private Invite invite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_preview);
		initApp();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imgPreView = null;
	}

	private void initApp() {
		context = this;
		invite = (Invite) getIntent().getExtras().getSerializable("invite");
	}

	private void initView() {
		imgPreView = (ImageView) findViewById(R.id.id_img_preview);
		imgSend = (ImageView) findViewById(R.id.right_res);

		loadImg();

		imgSend.setOnClickListener(context);
	}

	private void loadImg() {
		String path = invite.invite_pic_path;
		LogUtil.LOGI("=========================预览图片保存地址", path);
		// An empty path leaves the preview blank; a file that cannot be decoded gives a null
		// bitmap, which clears the image.
		if (!TextUtils.isEmpty(path)) {
			try {
				Bitmap bitmap =BitmapFactory.decodeFile(path);
				imgPreView.setImageBitmap(bitmap);
			} catch (OutOfMemoryError e) {
				ToastUtil.getInstance(context).showShotToast("加载图片失败");
				// After an out-of-memory failure the view reference is dropped; only onDestroy
				// touches it afterwards.
				imgPreView = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_res:
			MarryInfo marryInfo = MarryInfoLogic.getInstance(context).getMarryInfo();
			String invite_url = marryInfo != null ? marryInfo.invitation_url : "";
			ShareDialog dialog = new ShareDialog(context,R.style.Dialog_Fullscreen, invite.invite_pic_path, "婚礼请柬", invite_url);
			dialog.show();
			break;
		default:
			break;
		}
	}
}
