/*
 * Lets the user attach up to six cropped photos and an optional voice recording, then submits them
 * with the Invite passed in the intent. Photos come from the gallery (request 202) or the camera
 * (request 2) and go through CropUtil. A crop result (code 102) is decoded, saved as a PNG in the
 * temp picture folder and shown as a thumbnail, and picCount controls whether the add button is
 * visible. RecodeImageView reports when recording starts and ends, and those timestamps give the
 * displayed duration; isPlaying blocks overlapping playback or deletion. commit() sends the JSON
 * fields with the picture, recording and cover files, and onRequestCompleted opens the web preview
 * on success.
 */
package com.milelio.imarry2.ui.activity.yhx.invite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Invite;
import com.milelio.imarry2.bean.MarryInfo;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.http.post.ayctask.AycListener;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.FileUtil;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.RecordManager;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.tools.dialog.PicDialog;
import com.milelio.imarry2.ui.activity.yhx.MyWebViewQTActivity;
import com.milelio.imarry2.ui.view.MyItemImageView;
import com.milelio.imarry2.ui.view.RecodeImageView;
import com.youku.cropdemo.CropUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONObject;

public class InviteEdit3Activity extends BaseInviteActivity implements
		View.OnClickListener, PicDialog.OnPicDialogItemClickListener,
		RecodeImageView.OnRecodeListener, AycListener {
	/**
	 * Holds this activity itself, so anonymous listeners and helpers can use it both as the
	 * Context and as the callback target.
	 */
	private InviteEdit3Activity context;
	private ImageView imgAdd;
	private ImageView imgPreView;
	private RecodeImageView imgRecode;
	private TextView txtRecodeTime;
	private ImageView imgPlay;
	private ImageView imgDelete;
	private CropUtil cropUtil;
	private LinearLayout linearContent;
	private Button btnSave;

	/**
	 * Wall-clock milliseconds set by onRecodeStart and onRecodeEnd; their difference is the
	 * recording length shown in txtRecodeTime.
	 */
	private long time_recode_start;
	private long time_recode_end;
	/**
	 * True from playStart until the completion or error callback; while it is true, a second
	 * playback or a delete of the recording is refused.
	 */
	private boolean isPlaying = false;

	/**
	 * One LayoutParams instance shared by every thumbnail added in addViewContent, so each is 260
	 * by 260 pixels.
	 */
	private LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(260,
			260);
	/**
	 * Number of thumbnails currently in linearContent; reaching 6 hides the add button and each
	 * deletion shows it again.
	 */
	private int picCount = 0;

	/**
	 * Invitation details from the previous screen, read in initApp from the "invite" extra and
	 * sent in commit.
	 */
	private Invite invite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_edit_3);
		initApp();
		initView();
	}

	private void initApp() {
		context = this;
		// getExtras() returns null when the intent has no extras, so this screen must be started
		// with a serializable Invite under "invite".
		invite = (Invite) getIntent().getExtras().getSerializable("invite");
		cropUtil = new CropUtil(context);
		FileUtil.getInstance().createFolder(Constant.PATH_TEMP_PIC);
		FileUtil.getInstance().createFolder(Constant.PATH_TEMP_RECODE);
		FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_PIC);
		FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_RECODE);
	}

	private void initView() {

		btnSave = (Button) findViewById(R.id.id_btn_jump);
		imgAdd = (ImageView) findViewById(R.id.id_img_add_pic);
		imgPreView = (ImageView) findViewById(R.id.right_res);
		imgRecode = (RecodeImageView) findViewById(R.id.id_img_task_recode_circle);
		imgRecode.setOnRecodeListener(context);
		txtRecodeTime = (TextView) findViewById(R.id.id_txt_recode_time);
		imgPlay = (ImageView) findViewById(R.id.id_img_recode_player);
		imgDelete = (ImageView) findViewById(R.id.id_img_recode_delete);
		linearContent = (LinearLayout) findViewById(R.id.id_linear_content);

		imgPreView.setVisibility(View.GONE);

		btnSave.setOnClickListener(context);
		imgAdd.setOnClickListener(context);
		imgPreView.setOnClickListener(context);
		imgPlay.setOnClickListener(context);
		imgDelete.setOnClickListener(context);
	}

	@Override
	public void onRecodeStart() {
		ToastUtil.getInstance(context).showShotToast("开始录音");
		time_recode_start = System.currentTimeMillis();
	}

	/**
	 * Example: a start of 1000 ms and an end of 6500 ms give 5500 ms, which Util.getRecodeStr
	 * formats for the label.
	 */
	private void setRecodeTime() {
		long time = time_recode_end - time_recode_start;
		txtRecodeTime.setText(Util.getRecodeStr(time));
	}

	@Override
	public void onRecodeEnd(int type) {
		time_recode_end = System.currentTimeMillis();
		// Only type 1 updates the duration label; types 2 and 3 only show a toast, so the label
		// keeps its previous text.
		switch (type) {
		case 1:
			ToastUtil.getInstance(context).showShotToast("录音结束");
			setRecodeTime();
			break;
		case 2:
			ToastUtil.getInstance(context)
					.showShotToast("录音时间太长，已经为您自动保存");
			break;
		case 3:
			ToastUtil.getInstance(context).showShotToast("录音时间太短");
			break;
		default:
			break;
		}
	}

	private void commit() {
		LogUtil.LOGI("========================请柬信息", invite);
		JSONObject jsonObject = new JSONObject();

		User user = UserLogic.getInstance(context).getUser();
		// With no logged-in user the request is still sent, with an empty user_id.
		String user_id= "";
		if(user!=null)
			user_id = user.userid;
		
		try {

			jsonObject.put("user_id", user_id);
			jsonObject.put("template_id", invite.template_id);
			jsonObject.put("type", invite.type);
			jsonObject.put("your_name", invite.your_name);
			jsonObject.put("ta_name", invite.ta_name);
			jsonObject.put("wedding_time", invite.wedding_time);
			jsonObject.put("wedding_address", invite.wedding_address);
			jsonObject.put("hotel", invite.hotel);
			// The lunar date from the Invite is sent under the marry_time key.
			jsonObject.put("marry_time", invite.lunar);
			
			// The picture and recording files for the upload come from Util calls, not from the
			// thumbnail views in linearContent.
			Map<String, File> mapFilePics = Util.getPicFiles();
			if(mapFilePics!=null){//图片相册名称
				jsonObject.put("abum_name ","");
			}
			
			// A null invite_pic_path makes this constructor throw, and the catch below then ends
			// commit without sending anything.
			File fileCover = new File(invite.invite_pic_path);
			Log.e("-----------1111", invite.invite_pic_path);
			// The activity is passed twice; onRequestCompleted, its AycListener callback, handles
			// the server reply.
			RequestManager.getInstance().sendInviteMakeRequest(jsonObject,
					context, context, mapFilePics, Util.getRecodeFiles(),
					fileCover);
		} catch (Exception e) {
		}
	}

	@Override
	public void onRequestCompleted(String result) {
		MarryInfo marryInfo = ParseManager.getInstance().parseInviteResultData(
				result, context);
		// A null parse result counts as failure, and nothing is shown.
		if (marryInfo != null) {
			ToastUtil.getInstance(context).showShotToast("请柬制作成功");
			Util.goInviteHome(context);

			Intent intent = new Intent(context, MyWebViewQTActivity.class);
			// Example: an invitation_url of U opens U/is_preview/1/is_bar/1 in the web view.
			intent.putExtra("url",
					marryInfo.invitation_url + "/is_preview/1" + "/is_bar/1");
			intent.putExtra("title", "请柬预览");
			intent.putExtra("marryInfo", "");
			intent.putExtra("type", 1);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn_jump:
			commit();
			break;
		case R.id.id_img_recode_player:
			// Playback uses the file RecodeImageView last recorded; an empty name means nothing
			// has been recorded yet.
			String path = imgRecode.getCurrentRecodeFileName();
			if (TextUtils.isEmpty(path)) {
				ToastUtil.getInstance(context).showShotToast("暂无音频文件");
				return;
			}
			if (isPlaying) {
				ToastUtil.getInstance(context).showShotToast("等待播放完毕");
				return;
			}
			// Set before playStart so that repeated taps are refused at once; both listeners below
			// clear it.
			isPlaying = true;
			RecordManager.getInstance().playStart(path,
					new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {// 播放完毕
							ToastUtil.getInstance(context).showShotToast(
									"播放完毕");
							isPlaying = false;
						}
					}, new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							isPlaying = false;
							// Returning false makes MediaPlayer also call the completion listener,
							// so the finished toast still appears after an error.
							return false;
						}
					});
			break;
		case R.id.id_img_recode_delete:
			String recodeFileName = imgRecode.getCurrentRecodeFileName();
			if (TextUtils.isEmpty(recodeFileName)) {
				ToastUtil.getInstance(context).showShotToast("暂无音频文件");
			} else if (isPlaying) {
				ToastUtil.getInstance(context).showShotToast("等待播放完毕");
			} else {
				showDeleteRecodeDialog();
			}
			break;
		case R.id.id_img_add_pic:
			PicDialog picDialog = new PicDialog(context);
			picDialog.setListener(this);
			picDialog.showDialog();
			break;
		case R.id.right_res:
			Intent intent = new Intent(context, InvitePreviewActivity.class);
			intent.putExtra("invite", invite);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showDeleteRecodeDialog() {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle("提示");
		dialog.setMessage("确定删除该录音文件？");
		dialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The path is read again when the user confirms; the file is then deleted and the
				// duration label is cleared.
				String path = imgRecode.getCurrentRecodeFileName();
				FileUtil.getInstance().deleteFile(path);
				ToastUtil.getInstance(context).showShotToast("删除成功");
				txtRecodeTime.setText("");
			}
		});
		// Cancel only closes the dialog.
		dialog.setButton2("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.show();
	}

	@Override
	public void onPicLocal() {
		// onActivityResult matches 202 and hands the chosen image to CropUtil.
		cropUtil.getLocalImage(202);
	}

	@Override
	public void onPicCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full picture to temp.jpg in CropUtil.tempDir, where
		// onActivityResult reads it back.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(CropUtil.tempDir, "temp.jpg")));
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == 202) {
				cropUtil.readLocalImage(data);
			}

			if (requestCode == 2) {// 相机拍摄
				File temp = new File(CropUtil.tempDir.getPath() + "/" + "temp.jpg");// 原路径
				Uri uri = Uri.fromFile(temp);
				cropUtil.readLocalImage(uri);
			} else if (requestCode == 102) {
				resultCrop(data);
			}
		}
	}

	private void resultCrop(Intent data) {
		cropUtil.readCropImage(data);
		// After readCropImage, the cropped image is read from cut_temp.png in CropUtil.save_path;
		// a missing or undecodable file adds nothing.
		File file = new File(CropUtil.save_path + "/" + "cut_temp.png");
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			String filePath = saveBitmap(bitmap);
			addViewContent(bitmap, filePath);
		}
	}

	private String saveBitmap(Bitmap bitmap) {
		// Returns an empty string if the bitmap is null or writing fails; otherwise it returns the
		// new file's path.
		String filePath = "";
		if (bitmap != null) {
			File file = new File(Constant.PATH_TEMP_PIC + "/"
					+ DateUtil.createFileName() + ".png");
			// Any existing file with the generated name is removed first, so createNewFile starts
			// from an empty file.
			FileUtil.getInstance().deleteFile(file.getPath());
			try {
				file.createNewFile();
				OutputStream out = new FileOutputStream(file);
				try {
					// PNG is lossless, so the quality argument is ignored; the finally block
					// closes the stream even if compress throws.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
				filePath = file.getPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}

	private void addViewContent(Bitmap bitmap, String filePath) {
		if (linearContent != null) {
			MyItemImageView imageView = new MyItemImageView(context);
			lp.leftMargin = 10;
			imageView.setLayoutParams(lp);
			imageView.setImageBitmap(bitmap);
			imageView.setLocalImage(filePath);
			linearContent.addView(imageView);

			// Example: adding the sixth picture raises picCount from 5 to 6 and hides the add
			// button.
			picCount++;
			if (picCount >= 6)
				imgAdd.setVisibility(View.GONE);
			imageView.setOnLongClickListener(new MyOnLongClick(imageView));

		}
	}

	/**
	 * Ties a long press on one thumbnail to the delete dialog for that same thumbnail.
	 */
	class MyOnLongClick implements View.OnLongClickListener {
		private MyItemImageView imageView;

		public MyOnLongClick(MyItemImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public boolean onLongClick(View v) {
			showDeleteItemImageDialog(imageView);
			// Returning true consumes the long press, so no normal click follows it.
			return true;
		}

	}

	private void showDeleteItemImageDialog(final MyItemImageView imageView) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle("提示");
		dialog.setMessage("确定删除该图片？");
		dialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (linearContent != null) {

					// After removal the count is below 6, so the add button is shown again, and
					// the file at imageView.filePath is deleted.
					linearContent.removeView(imageView);
					picCount--;
					imgAdd.setVisibility(View.VISIBLE);
					FileUtil.getInstance().deleteFile(imageView.filePath);

				}
			}
		});
		dialog.setButton2("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imgRecode = null;
		picCount = 0;
		System.gc();
	}
}
