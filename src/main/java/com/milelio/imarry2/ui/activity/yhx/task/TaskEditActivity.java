/*
 * Edits one task. On creation it reads the task or a push-supplied task id from the intent, resets
 * the temp picture and recording folders, and requests the task details; detailHandler stores the
 * parsed task and fills the form through setValues. The user changes the times through a date-time
 * dialog, the status through the radio group and the description, records, plays or deletes audio,
 * and adds or removes images in linearContent. Server replies come back on the Handler fields
 * (code 300 success, 500 or 520 timeout) or on onRequestCompleted for the save. A successful save
 * or delete returns RESULT_OK with the task id and a type code, then closes through close().
 */
package com.milelio.imarry2.ui.activity.yhx.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.Task;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.http.post.ayctask.AycListener;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.BitmapLoader;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.FileUtil;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.RecordManager;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.tools.dialog.PicDialog;
import com.milelio.imarry2.tools.dialog.PromptDateTimeDialog;
import com.milelio.imarry2.ui.activity.yhx.MainActivity;
import com.milelio.imarry2.ui.view.MyItemImageView;
import com.milelio.imarry2.ui.view.RecodeImageView;
import com.youku.cropdemo.CropUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for clicks, the recorder view, the radio group, the picture
 * dialog and the async save request, so each of those is registered with context.
 */
public class TaskEditActivity extends BaseActivity implements View.OnClickListener, RecodeImageView.OnRecodeListener,
		RadioGroup.OnCheckedChangeListener, PicDialog.OnPicDialogItemClickListener, AycListener {
	private LinearLayout linearTimeDone;
	private LinearLayout linearTimePrompt;
	private TextView txtShowDoneTime;
	private TextView txtShowPromptTime;
	private RadioGroup radioGroup;
	private RadioButton radioBtnDone;
	private RadioButton radioBtnUnDone;
	private RadioButton radioBtnUrgent;
	private EditText editDesc;
	private TextView txtRecodeTime;
	private LinearLayout linearContent;
	private ImageView imgPlayRecode;
	private ImageView imgDeleteRecode;
	private ImageView imgAddPic;
	private ImageView imgCommit;
	private RecodeImageView imgRecodeCircle;
	/**
	 * Set to this in initApp before any other member uses it, and passed both as the Context and
	 * as the listener.
	 */
	private TaskEditActivity context;
	/**
	 * Stops a second playback from starting; it is cleared by the completion or the error callback
	 * in playRecode.
	 */
	private boolean isPlaying = false;

	/** 要编辑的任务实体 */
	private Task task;
	private CropUtil cropUtil;
	/**
	 * Set when the image delete dialog opens and read by deletePicHandler after the server
	 * confirms, to remove the matching row.
	 */
	private int current_delete_pic_index;
	/**
	 * One instance is shared by every image view in the row: 260 by 260 pixels, with leftMargin
	 * set to 10 each time a view is built.
	 */
	private LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(260, 260);
	/**
	 * Millisecond timestamps from System.currentTimeMillis; their difference gives the recording
	 * length shown and sent, and both go back to 0 after the recording is deleted.
	 */
	private long time_recode_start;
	private long time_recode_end;

	/**
	 * True when the intent carries an "is_jpush" extra, whatever its value; the task id then comes
	 * from the "task_id" extra instead of the passed task.
	 */
	private boolean is_jpush;

	private String jpush_task_id;

	private Button btnDeleteTask;

	private ImageView imgLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_edit);
		// initApp must run first, because it sets context, which initView registers as the
		// listener and getDetailData needs for its request.
		initApp();
		initView();
		getDetailData();
	}

	/** 获取详情数据 */
	private void getDetailData() {
		// The progress dialog stays up until detailHandler closes it.
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		String task_id;
		// On the push path the id comes from the "task_id" extra, so task may still be null here.
		if (is_jpush) {
			task_id = jpush_task_id;
		} else {
			task_id = task.task_id;
		}
		// The reply is delivered to detailHandler, which fills the form.
		RequestManager.getInstance().sendTaskDetailRequest(context, detailHandler, task_id);
	}

	/** 初始化数据 */
	private void initApp() {
		context = this;
		cropUtil = new CropUtil(context);
		Intent intent = getIntent();
		// The task arrives as a Serializable extra; when the extra is missing, task stays null
		// until the detail reply replaces it.
		if (intent.hasExtra("task")) {
			task = (Task) getIntent().getExtras().getSerializable("task");
		}
		if (intent.hasExtra("is_jpush")) {
			is_jpush = true;
			jpush_task_id = intent.getExtras().getString("task_id");
		}
		LogUtil.LOGI("=============================列表中传递到详情界面的Task", task);

		/** 创建缓存存储录音和图片的文件夹 */
		FileUtil.getInstance().createFolder(Constant.PATH_TEMP_PIC);
		FileUtil.getInstance().createFolder(Constant.PATH_TEMP_RECODE);
		/** 清理上一次的缓存 */
		FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_PIC);
		FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_RECODE);
	}

	@Override
	protected void onDestroy() {
		// The temp folders are emptied again on exit. linearContent is set to null, and the image
		// code and deletePicHandler check for that before touching the row.
		super.onDestroy();
		/** 清理缓存 */
		FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_PIC);
		FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_RECODE);
		linearContent.removeAllViews();
		linearContent = null;
	}

	/** 初始化Views */
	private void initView() {
		linearTimeDone = (LinearLayout) findViewById(R.id.id_linear_time_done);
		linearTimePrompt = (LinearLayout) findViewById(R.id.id_linear_time_prompt);
		txtShowDoneTime = (TextView) findViewById(R.id.id_txt_add_task_time_done);
		txtShowPromptTime = (TextView) findViewById(R.id.id_txt_add_task_time_prompt);
		imgRecodeCircle = (RecodeImageView) findViewById(R.id.id_img_task_recode_circle);
		imgRecodeCircle.setOnRecodeListener(context);
		radioGroup = (RadioGroup) findViewById(R.id.id_radio_group);
		radioBtnDone = (RadioButton) findViewById(R.id.id_radio_btn_done);
		radioBtnUnDone = (RadioButton) findViewById(R.id.id_radio_btn_undone);
		radioBtnUrgent = (RadioButton) findViewById(R.id.id_radio_btn_urgent);
		// No status is checked until the details arrive and setValues calls setRadioChecked.
		radioBtnDone.setChecked(false);
		radioBtnUnDone.setChecked(false);
		radioBtnUrgent.setChecked(false);
		editDesc = (EditText) findViewById(R.id.id_edit_desc);
		txtRecodeTime = (TextView) findViewById(R.id.id_txt_recode_time);
		linearContent = (LinearLayout) findViewById(R.id.id_linear_content);
		imgPlayRecode = (ImageView) findViewById(R.id.id_img_recode_play);
		imgDeleteRecode = (ImageView) findViewById(R.id.id_img_recode_delete);
		imgAddPic = (ImageView) findViewById(R.id.id_img_add_pic);
		imgCommit = (ImageView) findViewById(R.id.right_res);
		btnDeleteTask = (Button) findViewById(R.id.id_btn_delete_task);
		imgLeft = (ImageView) findViewById(R.id.left_res);
		linearTimeDone.setOnClickListener(context);
		linearTimePrompt.setOnClickListener(context);
		imgPlayRecode.setOnClickListener(context);
		imgDeleteRecode.setOnClickListener(context);
		radioGroup.setOnCheckedChangeListener(context);
		imgAddPic.setOnClickListener(context);
		imgCommit.setOnClickListener(context);
		btnDeleteTask.setOnClickListener(context);
		imgLeft.setOnClickListener(context);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int state = 0;
		switch (checkedId) {
		case R.id.id_radio_btn_urgent:
			state = 2;
			break;
		case R.id.id_radio_btn_done:
			state = 3;
			break;
		case R.id.id_radio_btn_undone:
			state = 1;
			break;

		default:
			break;
		}
		task.finish_status = state;
	}

	/** 设置默认数据 */
	private void setValues() {
		if (task != null) {
			String time_done = "";
			if (task.finish_time > 0) {
				time_done = DateUtil.changeTime2Str(task.finish_time);
			}
			txtShowDoneTime.setText(time_done);

			String time_prompt = "";
			if (task.remind_time > 0) {
				time_prompt = DateUtil.changeTime2Str(task.remind_time);
			}
			txtShowPromptTime.setText(time_prompt);

			int state = task.finish_status;
			setRadioChecked(state);

			String desc = task.desc;
			if (!TextUtils.isEmpty(desc)) {
				editDesc.setText(desc);
			}
			// The task holds the duration in seconds, while Util.getRecodeStr takes milliseconds,
			// so 12 becomes 12000.
			int duration = task.duration * 1000;
			txtRecodeTime.setText(Util.getRecodeStr(duration));
			addDefaultContent(task);
		}
	}

	/** 添加图片 */
	private void addDefaultContent(Task task) {
		if (linearContent != null && task != null && task.imglist != null) {
			final int count = task.imglist.length;
			for (int k = 0; k < count; k++) {
				String url = task.imglist[k].thumb_src;
				String img_id = task.imglist[k].img_id;
				if (!TextUtils.isEmpty(url)) {
					// Entries with an empty thumbnail URL are skipped; a long press looks the
					// view's position up itself.
					ImageView imageView = getItemImageView(1, "", url, img_id);
					// default_task is passed for both drawable arguments of the loader.
					BitmapLoader.getInstance(context).loadImg(imageView, url, R.drawable.default_task, R.drawable.default_task);
					linearContent.addView(imageView);
				}
			}
		}
	}

	/**
	 * @param type
	 *            1从网络获得 2从本地获得
	 * */
	private ImageView getItemImageView(int type, String filePath, String fileUrl, final String img_id) {
		MyItemImageView imageView = new MyItemImageView(context);
		if (type == 2) {
			imageView.setLocalImage(filePath);
		} else {
			imageView.setNetImage(fileUrl);
			imageView.setImageId(img_id);
		}
		// lp is shared, so this margin applies to every item view.
		lp.leftMargin = 10;
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				// The position is looked up at the moment of the press, so views removed earlier
				// in the row do not leave a stale index.
				showDeleteItemImgDialog(linearContent.indexOfChild(v), img_id);
				return true;
			}
		});
		return imageView;
	}

	/** 添加视图内容 */
	private void addViewContent(Bitmap bitmap, String filePath) {
		if (linearContent != null) {
			ImageView imageView = getItemImageView(2, filePath, "", "");
			imageView.setImageBitmap(bitmap);
			linearContent.addView(imageView);
		}
	}

	/**
	 * Checks exactly one button for status 1, 2 or 3; any other value leaves the buttons as they
	 * are.
	 */
	private void setRadioChecked(int state) {
		if (state == 1) {
			radioBtnUnDone.setChecked(true);
			radioBtnUrgent.setChecked(false);
			radioBtnDone.setChecked(false);
		}
		if (state == 2) {
			radioBtnDone.setChecked(false);
			radioBtnUrgent.setChecked(true);
			radioBtnUnDone.setChecked(false);
		}
		if (state == 3) {
			radioBtnUnDone.setChecked(false);
			radioBtnUrgent.setChecked(false);
			radioBtnDone.setChecked(true);
		}
	}

	@Override
	public void onRecodeStart() {
		// Only the start time is kept here; the recorder view itself writes the file.
		ToastUtil.getInstance(context).showShotToast("开始录音");
		time_recode_start = System.currentTimeMillis();
	}

	@Override
	public void onRecodeEnd(int type) {
		// The end time is stored for every type, so the duration commit computes covers this
		// attempt even when the label is not updated. Type 1 is a normal end, 2 too long (already
		// saved), 3 too short.
		time_recode_end = System.currentTimeMillis();
		switch (type) {
		case 1:
			ToastUtil.getInstance(context).showShotToast("录音结束");
			setRecodeTime();
			break;
		case 2:
			ToastUtil.getInstance(context).showLongToast("录音时间太长，已经为您自动保存");
			break;
		case 3:
			ToastUtil.getInstance(context).showShotToast("录音时间太短，请重新录音");
			break;

		default:
			break;
		}
	}

	/** 设置录音的时间 */
	private void setRecodeTime() {
		// For example, a start at 1000 and an end at 8500 give 7500 ms for the label.
		long time = time_recode_end - time_recode_start;
		txtRecodeTime.setText(Util.getRecodeStr(time));
	}

	/** 编辑保存 */
	private void commit() {
		User user = UserLogic.getInstance(context).getUser();
		String user_id = "";
		if (user != null) {
			user_id = user.userid;
		}
		String task_id = task.task_id;
		String temp_done_str = txtShowDoneTime.getText().toString();
		long finish_time = 0;
		if (!TextUtils.isEmpty(temp_done_str)) {
			// The label text is turned back into a timestamp, so it must keep the format the
			// date-time dialog writes.
			finish_time = DateUtil.changeStr2Time(temp_done_str);
		}
		String temp_prompt_str = txtShowPromptTime.getText().toString();
		long remind_time = 0;
		if (!TextUtils.isEmpty(temp_prompt_str)) {
			remind_time = DateUtil.changeStr2Time(temp_prompt_str);
		}
		String memo = editDesc.getText().toString();
		// Whole seconds by integer division: 7500 ms gives 7. Under one second, or with no
		// recording, the result is 0 and the "duration" key is left out below.
		long duration = (time_recode_end - time_recode_start) / 1000L;
		if (TextUtils.isEmpty(temp_done_str)) {
			ToastUtil.getInstance(context).showShotToast("请输入完成时间");
		} else {
			// The count covers server images and new local ones together, so the row may hold at
			// most 6.
			if (linearContent.getChildCount() > 6) {
				ToastUtil.getInstance(context).showShotToast("请勿超过6张图片");
			} else {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("user_id", user_id);
					jsonObject.put("task_id", task_id);
					jsonObject.put("finish_time", finish_time);
					jsonObject.put("remind_time", remind_time);
					// finish_status is kept up to date by onCheckedChanged rather than read from
					// the buttons here.
					jsonObject.put("finish_status", task.finish_status);
					jsonObject.put("memo", memo);
					if (duration > 0) {
						jsonObject.put("duration", duration);
					}
					// this is the AycListener for the reply.
					RequestManager.getInstance().sendTaskEditRequest(jsonObject, context, this, Util.getPicFiles(), Util.getRecodeFiles());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onRequestCompleted(String result) {
		LogUtil.LOGI("===========================任务编辑保存返回数据", result);
		Task task = ParseManager.getInstance().parseTaskCommiteResultData(result, context);
		if (task != null) {
			ToastUtil.getInstance(context).showShotToast("保存成功");
			Intent intent = getIntent();
			intent.putExtra("task_id", task.task_id);
			intent.putExtra("type", 10012);
			setResult(RESULT_OK, intent);
			close();
		}
	}

	/**
	 * Shared locals for the two time rows. The date part is the text up to and including "日"; the
	 * hour starts two characters after "日" and runs to ":"; the minute follows ":". For example
	 * "…日 09:30" gives hour 9 and minute 30.
	 */
	@Override
	public void onClick(View v) {
		int hour = 0;
		int minute = 0;
		String currentDate = null;
		boolean hasException = false;
		Calendar calendar = Calendar.getInstance();
		switch (v.getId()) {
		case R.id.id_img_recode_delete:
			// Recording delete and play go ahead only when Util.fastclick returns true.
			if (Util.fastclick()) {
				showDeleteRecodeDialog();
			}
			break;
		case R.id.id_img_add_pic:
			PicDialog dialog = new PicDialog(context);
			dialog.setListener(context);
			dialog.showDialog();
			break;
		case R.id.id_linear_time_done:
			String txtDoneTime = txtShowDoneTime.getText().toString();
			// With no time set yet, the dialog opens on today's date and the current hour and
			// minute.
			if (TextUtils.isEmpty(txtDoneTime)) {
				currentDate = DateUtil.getCurrentDateStr();
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				minute = calendar.get(Calendar.MINUTE);
				calendar.get(Calendar.DATE);
			} else {
				try {
					currentDate = txtDoneTime.substring(0, txtDoneTime.indexOf("日") + 1);
					hour = Integer.parseInt(txtDoneTime.substring(txtDoneTime.indexOf("日") + 2, txtDoneTime.indexOf(":")));
					minute = Integer.parseInt(txtDoneTime.substring(txtDoneTime.indexOf(":") + 1));
					LogUtil.LOGI("完成TextView设置的日期currentDate", currentDate);
					LogUtil.LOGI("完成TextView设置的日期hour", hour);
					LogUtil.LOGI("完成TextView设置的日期minute", minute);
				} catch (NumberFormatException e) {
					hasException = true;
					e.printStackTrace();
				}
			}
			if (!hasException) {
				showDateTimeDialog(hour, minute, currentDate, 1);
			}
			break;
		case R.id.id_linear_time_prompt:
			String txtPromptTime = txtShowPromptTime.getText().toString();
			if (TextUtils.isEmpty(txtPromptTime)) {
				currentDate = DateUtil.getCurrentDateStr();
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				minute = calendar.get(Calendar.MINUTE);
				calendar.get(Calendar.DATE);
			} else {
				try {
					currentDate = txtPromptTime.substring(0, txtPromptTime.indexOf("日") + 1);
					hour = Integer.parseInt(txtPromptTime.substring(txtPromptTime.indexOf("日") + 2, txtPromptTime.indexOf(":")));
					minute = Integer.parseInt(txtPromptTime.substring(txtPromptTime.indexOf(":") + 1));
					LogUtil.LOGI("提醒TextView设置的日期currentDate", currentDate);
					LogUtil.LOGI("提醒TextView设置的日期hour", hour);
					LogUtil.LOGI("提醒TextView设置的日期minute", minute);
				} catch (NumberFormatException e) {
					hasException = true;
					e.printStackTrace();
				}
			}
			if (!hasException) {
				showDateTimeDialog(hour, minute, currentDate, 2);
			}
			break;
		case R.id.id_img_recode_play:
			if (Util.fastclick()) {
				playRecode();
			}
			break;
		case R.id.id_btn_delete_task:
			showDeleteTaskDialog();
			break;
		case R.id.left_res:
			close();
			break;
		case R.id.right_res:
			// Saving needs a network connection; without one only a toast is shown.
			if (!Util.isNetworkAvailable(context)) {
				ToastUtil.getInstance(context).showShotToast("请打开网络开关");
			} else {
				commit();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Constant.IS_MAINACTIVITY_ALIVE decides whether to start MainActivity before finishing, for
	 * example when this screen was opened from a push with no main screen behind it.
	 */
	private void close() {
		if (Constant.IS_MAINACTIVITY_ALIVE) {
			finish();
		} else {
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/** 删除指定图片 */
	private void deleItemImg(MyItemImageView itemImg, int index, String img_id) {
		LogUtil.LOGI("=========================需要删除的ImageView", itemImg);
		if (itemImg != null) {
			if (itemImg.type == 1) {
				ProgressDialogUtil.getInstance().showProgressDialog(context, false);
				RequestManager.getInstance().sendTaskDeletePicRequest(context, deletePicHandler, img_id);
			} else {
				String fileName = itemImg.filePath;
				FileUtil.getInstance().deleteFile(fileName);
				linearContent.removeViewAt(index);
			}
		}
	}

	/**
	 * Confirming sends the delete request for the whole task, and deleteHandler handles the reply.
	 * Cancel only closes the dialog.
	 */
	private void showDeleteTaskDialog() {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle("提示");
		dialog.setMessage("确定删除该任务？");
		dialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ProgressDialogUtil.getInstance().showProgressDialog(context, false);
				RequestManager.getInstance().sendTaskDeleteRequest(context, deleteHandler, task.task_id);
			}
		});
		dialog.setButton2("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.show();
	}

	private void showDeleteItemImgDialog(final int index, final String img_id) {
		// Kept in a field because the server reply for a network image arrives later, in
		// deletePicHandler.
		current_delete_pic_index = index;
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle("提示");
		dialog.setMessage("确定删除该图片文件？");
		dialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index was looked up at the long press, and it is checked against the current
				// child count before the cast and delete run.
				if (linearContent != null && index >= 0 && index <= linearContent.getChildCount() - 1) {
					MyItemImageView img = (MyItemImageView) linearContent.getChildAt(index);
					deleItemImg(img, index, img_id);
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

	/** 删除录音文件对话框 */
	private void showDeleteRecodeDialog() {
		if (!FileUtil.hasFiles(Constant.PATH_TEMP_RECODE) && TextUtils.isEmpty(task.recode_url)) {
			ToastUtil.getInstance(context).showShotToast("暂无音频文件");
		} else {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle("提示");
			dialog.setMessage("确定删除该录音文件？");
			dialog.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_RECODE);
					ProgressDialogUtil.getInstance().showProgressDialog(context, false);
					RequestManager.getInstance().sendTaskDeleteRecodeRequest(context, deleteRecodeHandler, task.task_id);
				}
			});
			dialog.setButton2("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dialog.show();
		}
	}

	/** 播放录音 */
	private void playRecode() {
		String fileName = imgRecodeCircle.getCurrentRecodeFileName();
		String recode_str;
		if (!TextUtils.isEmpty(fileName)) {
			recode_str = fileName;
		} else {
			recode_str = task.recode_url;
		}
		if (TextUtils.isEmpty(recode_str)) {
			ToastUtil.getInstance(context).showShotToast("暂无音频文件");
		} else {
			if (isPlaying) {
				ToastUtil.getInstance(context).showShotToast("等待播放完毕");
			} else {
				// Set before playback starts, so a second tap gets the "wait" toast until one of
				// the callbacks below clears it.
				isPlaying = true;
				RecordManager.getInstance().playStart(recode_str, new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						ToastUtil.getInstance(context).showShotToast("播放完毕");
						isPlaying = false;
					}
				}, new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						isPlaying = false;
						return false;
					}
				});
			}
		}
	}

	/** 日期时间组件对话框 */
	private void showDateTimeDialog(int hour, int minute, String date, final int position) {
		PromptDateTimeDialog dialog = new PromptDateTimeDialog(context);
		dialog.setShowType(1);
		dialog.set(date, hour, minute);
		dialog.setOnButtonListener(new PromptDateTimeDialog.OnButtonListener() {
			@Override
			public void onSetDateTime(String currentDateTime) {
				if (position == 1) {
					txtShowDoneTime.setText(currentDateTime);
				} else {
					txtShowPromptTime.setText(currentDateTime);
				}
			}

			@Override
			public void onSetDate(String currentDate) {

			}

			@Override
			public void onCancel() {

			}
		});
		dialog.show();
	}

	// -----------------------------------------------照片相关----------------------------------------------------------//

	@Override
	public void onPicLocal() {
		// Request code 202 is matched in onActivityResult.
		cropUtil.getLocalImage(202);
	}

	@Override
	public void onPicCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full picture to temp.jpg in CropUtil.tempDir, and request code 2
		// reads it back from there.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CropUtil.tempDir, "temp.jpg")));
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			if (requestCode == 202) {
				cropUtil.readLocalImage(data);
			}

			if (requestCode == 2) {
				final String fileName = CropUtil.tempDir.getPath() + "/" + "temp.jpg";
				File temp = new File(fileName);
				Uri uri = Uri.fromFile(temp);
				cropUtil.readLocalImage(uri);
			} else if (requestCode == 102) {
				resultCrop(data);
			}
		}
	}

	// 处理剪切后的图片
	private void resultCrop(Intent data) {
		// The cropped image is read from cut_temp.png under CropUtil.save_path. It is copied to
		// its own file by saveBitmap, so each added picture keeps a separate file. A bitmap that
		// cannot be decoded adds nothing.
		cropUtil.readCropImage(data);
		File file = new File(CropUtil.save_path + "/" + "cut_temp.png");
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			String filePath = saveBitmap(bitmap);
			addViewContent(bitmap, filePath);
		}
	}

	/**
	 * 将选择或拍摄的图片存在手机
	 * */
	private String saveBitmap(Bitmap bitmap) {
		// Returns the path of a PNG written at quality 100 under the temp picture folder, named by
		// DateUtil.createFileName. A file already at that path is deleted first. A null bitmap or
		// an IOException returns "".
		String result = "";
		if (bitmap != null) {
			File file = new File(Constant.PATH_TEMP_PIC + "/" + DateUtil.createFileName() + ".png");
			FileUtil.getInstance().deleteFile(file.getPath());
			try {
				file.createNewFile();
				OutputStream out = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
				result = file.getPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	// -----------------------------------------------Handler------------------------------------------------------//

	Handler detailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				Task temp = ParseManager.getInstance().parseTaskDetailResultData(msg.obj.toString(), context);
				if (temp != null) {
					task = temp;
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			default:
				break;
			}
			// This runs whatever the response code. On a timeout or a failed parse the task from
			// the intent is still shown. On the push path without a "task" extra, task stays null,
			// setValues does nothing and the screen closes, as there is no task to edit.
			setValues();
			if (task == null) {
				close();
			}
		}
	};

	/**
	 * Handles the server reply for deleting one network image that deleItemImg requested.
	 */
	Handler deletePicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				// The same parser serves both the picture delete and the recording delete replies
				// and returns true on success.
				boolean result = ParseManager.getInstance().parseTaskDeleteRecodeAndPicResultData(msg.obj.toString(), context);
				if (result) {
					ToastUtil.getInstance(context).showShotToast("删除成功");
					// The bounds are checked again because children may have been added or removed
					// while the request was in flight.
					// linearContent is null once the screen has been destroyed.
					if (linearContent != null && current_delete_pic_index >= 0 && current_delete_pic_index <= linearContent.getChildCount() - 1) {
						linearContent.removeViewAt(current_delete_pic_index);
					}
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * On success the label is cleared and both timestamps are set to 0, so the next commit
	 * computes a duration of 0 and leaves out "duration".
	 */
	Handler deleteRecodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				boolean result = ParseManager.getInstance().parseTaskDeleteRecodeAndPicResultData(msg.obj.toString(), context);
				if (result) {
					ToastUtil.getInstance(context).showShotToast("删除成功");
					txtRecodeTime.setText("");
					time_recode_start = time_recode_end = 0;
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * On success the temp folders are emptied, and the task id is returned with type 10011, which
	 * tells the caller this was a delete rather than the 10012 of a save; then the screen closes.
	 */
	Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				boolean result = ParseManager.getInstance().parseTaskDeleteResultData(msg.obj.toString(), context);
				if (result) {
					ToastUtil.getInstance(context).showShotToast("删除成功");
					FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_PIC);
					FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_RECODE);
					Intent intent = getIntent();
					intent.putExtra("task_id", task.task_id);
					intent.putExtra("type", 10011);
					setResult(RESULT_OK, intent);
					close();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			default:
				break;
			}
		}
	};
}
