/*
 * Edits the signed-in user's nickname and avatar. The form is prefilled from the stored user.
 * Tapping the avatar opens PicDialog, which can pick a local image (request 202) or take a photo
 * into temp.jpg (request 2). Both paths feed CropUtil, and a crop reply (request 102) loads
 * cut_temp.png into file and bitmap. Submitting sends user_id, nickname and icon_url with file
 * through sendUploadRequest. onRequestCompleted finishes the screen only when the parsed status is
 * 1.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.http.post.ayctask.AycListener;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.BitmapUtil;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.des.DES;
import com.milelio.imarry2.tools.dialog.PicDialog;
import com.youku.cropdemo.CropUtil;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑用户信息 要涉及到头像修改， 用户名修改
 */
public class UserinfoActivity extends Activity implements View.OnClickListener, PicDialog.OnPicDialogItemClickListener, AycListener {
	private Context context;
	private ImageView rightImg;
	private EditText nameEdit;
	private ImageView img;
	/**
	 * Set only when a crop reply arrives; it stays null otherwise but is still passed to the
	 * upload request.
	 */
	private File file;
	private CropUtil cropUtil;
	/**
	 * Non-null only after a cropped image decoded successfully; on submit it decides whether
	 * icon_url is sent empty or kept.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.layout_userinfo);
		initView();
	}

	private void initView() {
		cropUtil = new CropUtil(this);
		rightImg = (ImageView) findViewById(R.id.right_res);
		img = (ImageView) findViewById(R.id.img);
		nameEdit = (EditText) findViewById(R.id.nameEdit);

		User user = UserLogic.getInstance(context).getUser();
		// Skips both a null nickname and the literal text "null".
		if (user.nickname != null && !user.nickname.equals("null"))
			nameEdit.setText(user.nickname);
		BitmapUtil.getInstance().loadImg(user.icon_url, img, context, 2);
		rightImg.setOnClickListener(this);
		img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:// 头像
			PicDialog dialog = new PicDialog(context);
			dialog.setListener(this);
			dialog.showDialog();
			break;
		case R.id.right_res:// 提交
			String name = nameEdit.getText().toString();
			User user = UserLogic.getInstance(context).getUser();
			if (name.trim().equals("")) {
				ToastUtil.getInstance(context).showShotToast("请输入您的昵称");
			} else {
				// With a new cropped avatar, icon_url is sent empty; otherwise the user's current
				// icon_url is sent back unchanged.
				if (bitmap != null) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("user_id", user.userid);
						jsonObject.put("nickname", name);
						jsonObject.put("icon_url", "");
						// Passing this as the listener routes the server reply to
						// onRequestCompleted.
						RequestManager.getInstance().sendUploadRequest(jsonObject, context, this, file);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("user_id", user.userid);
						jsonObject.put("nickname", name);
						jsonObject.put("icon_url", user.icon_url);
						RequestManager.getInstance().sendUploadRequest(jsonObject, context, this, file);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed picks and crops are ignored, and the current avatar stays.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 202) {
				cropUtil.readLocalImage(data);
			}
			// This is a separate if, not an else-if after 202. Requests 2 and 102 still exclude
			// each other.
			if (requestCode == 2) {
				// The camera returns no image data, so the file is rebuilt from the same tempDir
				// and temp.jpg name used in onPicCamera.
				File temp = new File(CropUtil.tempDir.getPath() + "/" + "temp.jpg");
				Uri uri = Uri.fromFile(temp);
				cropUtil.readLocalImage(uri);
			} else if (requestCode == 102) {
				cropUtil.readCropImage(data);
				// The cropped image is read from cut_temp.png under CropUtil.save_path.
				file = new File(CropUtil.save_path + "/" + "cut_temp.png");
				bitmap = BitmapFactory.decodeFile(file.getPath());
				// If decoding fails, bitmap is null and the old avatar stays, so submit keeps the
				// existing icon_url.
				if (bitmap != null) {
					img.setImageBitmap(bitmap);
				}
			}
		}
	}

	@Override
	public void onPicLocal() {
		cropUtil.getLocalImage(202);
	}

	@Override
	public void onPicCamera() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// EXTRA_OUTPUT makes the camera write the photo to temp.jpg in CropUtil.tempDir, where
		// request 2 reads it back.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CropUtil.tempDir, "temp.jpg")));
		startActivityForResult(intent, 2);
	}

	@Override
	public void onRequestCompleted(String results) {
		// Only the log line decrypts and URL-decodes the reply; parseUpload is given the raw
		// results.
		LogUtil.LOGI("==================上传头像返回数据", URLDecoder.decode(DES.decryptDES(results, Constant.DES_KEY)) + "--");
		int status = ParseManager.getInstance().parseUpload(results, context);
		// Any status other than 1 leaves the screen open with no message.
		if (status == 1) {
			ToastUtil.getInstance(context).showShotToast("修改成功");
			finish();
		}
	}

}
