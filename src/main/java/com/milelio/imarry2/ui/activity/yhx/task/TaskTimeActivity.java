/*
 * Shows and changes the wedding date, which is kept in seconds. initView reads the "marry_time"
 * extra and shows it as a date label. It then fills the date line, the weekday number and the
 * lunar date through setValues, and the suitable and taboo texts through setInfos. Picking a date
 * in the dialog updates the label and the same views. The save button parses the label back to
 * seconds and sends it to the server. On success setDateHandler stores the value in the local
 * MarryInfo and returns RESULT_OK with the seconds added to the launching intent.
 */
package com.milelio.imarry2.ui.activity.yhx.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.MarryInfo;
import com.milelio.imarry2.db.logic.MarryInfoLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.SqliteUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.dialog.PromptDateTimeDialog;

public class TaskTimeActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "TaskTimeActivity";
	private TaskTimeActivity context;
	private RelativeLayout relativeMarryTime;
	private ImageView imgSave;
	private TextView txtMarryTime;

	private TextView txtDate, txtWeek, txtLunar;
	private TextView txtYi, txtJi;
	private ImageView imgYi, imgJi;
	private String marryDate;
	private String[] infos;
	/**
	 * Set in seconds by commitTime and read later by setDateHandler, so commitTime must run first.
	 */
	private long marry_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_time);

		initApp();
		initView();
	}

	private void initApp() {
		context = this;
	}

	private void initView() {
		// getExtras() must not be null; if the key is absent, getLong yields 0.
		long time = this.getIntent().getExtras().getLong("marry_time");
		marryDate = DateUtil.changeTime2Str2(time * 1000);

		relativeMarryTime = (RelativeLayout) findViewById(R.id.id_relate_marry_time);
		txtMarryTime = (TextView) findViewById(R.id.id_txt_marry_time);
		txtMarryTime.setText(marryDate);

		txtDate = (TextView) findViewById(R.id.id_txt_task_time_current_date);
		txtWeek = (TextView) findViewById(R.id.id_txt_task_time_current_week);
		txtLunar = (TextView) findViewById(R.id.id_txt_task_time_current_lunar);

		imgSave = (ImageView) findViewById(R.id.right_res);

		txtYi = (TextView) findViewById(R.id.id_txt_yi);
		imgYi = (ImageView) findViewById(R.id.id_img_yi);

		txtJi = (TextView) findViewById(R.id.id_txt_ji);
		imgJi = (ImageView) findViewById(R.id.id_img_ji);

		// setInfos works from the formatted label, while setValues works from the raw seconds.
		setInfos(marryDate);
		setValues(time);

		relativeMarryTime.setOnClickListener(context);
		imgSave.setOnClickListener(context);
	}

	private void setValues(long time) {
		// A non-positive value falls back to the current time, so 0 shows today in these rows.
		if (time > 0)
			time = time * 1000;
		else
			time = System.currentTimeMillis();
		// Converted back to seconds here, so the same instant is passed to changeTime2Str in
		// seconds but to getDayOfWeek and getLunarDate in milliseconds.
		String time_str = DateUtil.changeTime2Str(time / 1000);
		// Keeps the text up to and including the first 日; if there is none, indexOf gives -1 and
		// the result is empty.
		time_str = time_str.substring(0, time_str.indexOf("日") + 1);
		String week = DateUtil.getDayOfWeek(time);
		time_str += "  " + week;
		// Drops the first two characters and keeps the remaining one for the comparisons below.
		week = week.substring(2);

		// A remaining character of 三 gives 3; 日 maps to 7, and any unmatched value leaves 1.
		int w = 1;
		if (week.equals("一")) {
			w = 1;
		}
		if (week.equals("二")) {
			w = 2;
		}
		if (week.equals("三")) {
			w = 3;
		}
		if (week.equals("四")) {
			w = 4;
		}
		if (week.equals("五")) {
			w = 5;
		}
		if (week.equals("六")) {
			w = 6;
		}
		if (week.equals("日")) {
			w = 7;
		}

		String lunar = DateUtil.getLunarDate(time);
		lunar = "农历  " + lunar;

		txtDate.setText(time_str);
		txtWeek.setText(w + "");
		txtLunar.setText(lunar);
	}

	private void commitTime() {
		String temp = txtMarryTime.getText().toString();
		if (TextUtils.isEmpty(temp)) {
			ToastUtil.getInstance(context).showShotToast("请设置您的婚期");
		} else {
			// The label text is parsed rather than the last dialog value, and milliseconds are
			// divided down to seconds.
			marry_time = DateUtil.changeStr2Time2(temp) / 1000;
			ProgressDialogUtil.getInstance().showProgressDialog(context, true);
			RequestManager.getInstance().sendTaskSetMarryDateRequest(context, setDateHandler, marry_time);
		}
	}

	Handler setDateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				boolean result = ParseManager.getInstance().parseTaskMarryDateResultData(msg.obj.toString(), context);
				if (result) {
					ToastUtil.getInstance(context).showShotToast("婚礼日期设置成功");

					// The launching intent is reused, so the caller receives its original extras
					// with marry_time overwritten in seconds.
					Intent intent = context.getIntent();
					intent.putExtra("marry_time", marry_time);

					MarryInfo mInfo = MarryInfoLogic.getInstance(context).getMarryInfo();
					// With no stored info, a new MarryInfo holding only marry_time is passed to
					// updateMarryInfo.
					if (mInfo == null) {
						mInfo = new MarryInfo();
					}
					mInfo.marry_time = marry_time;
					MarryInfoLogic.getInstance(context).updateMarryInfo(mInfo);
					context.setResult(RESULT_OK, intent);
					context.finish();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_relate_marry_time:
			String currentData = txtMarryTime.getText().toString();
			// An empty label opens the dialog at the current date.
			if (TextUtils.isEmpty(currentData)) {
				currentData = DateUtil.getCurrentDateStr();
			}
			showDateDialog(currentData);
			break;
		case R.id.right_res:
			commitTime();
			break;
		}
	}

	private void showDateDialog(String currentDate) {
		PromptDateTimeDialog dialog = new PromptDateTimeDialog(context);
		dialog.setShowType(2);
		dialog.set(currentDate, 0, 0);
		dialog.setOnButtonListener(new PromptDateTimeDialog.OnButtonListener() {
			@Override
			public void onSetDateTime(String currentDateTime) {

			}

			@Override
			public void onSetDate(String currentDate) {
				txtMarryTime.setText(currentDate);
				setInfos(currentDate);

				// Converted to seconds because setValues multiplies a positive value back to
				// milliseconds.
				long time = DateUtil.changeStr2Time2(currentDate) / 1000;
				setValues(time);
			}

			@Override
			public void onCancel() {

			}
		});
		dialog.show();
	}

	private void setInfos(String currentDateTime) {
		if (TextUtils.isEmpty(currentDateTime)) {
			// An empty argument is replaced by the current time, so the hiding branch below runs
			// only if that conversion also yields an empty string.
			currentDateTime = DateUtil
					.changeTime2Str2(System.currentTimeMillis());
		}
		if (!TextUtils.isEmpty(currentDateTime)) {
			// Year, month and day are the numbers before 年, between 年 and 月, and between 月 and 日;
			// a missing marker or non-digit text makes substring or parseInt throw.
			int index_year = currentDateTime.indexOf("年");
			int index_month = currentDateTime.indexOf("月");
			int index_day = currentDateTime.indexOf("日");

			int year = Integer.parseInt(currentDateTime
					.substring(0, index_year));
			int month = Integer.parseInt(currentDateTime
					.substring(index_year + 1, index_month));
			int day = Integer.parseInt(currentDateTime.substring(
					index_month + 1, index_day));
			// Slot 0 of the lookup result feeds the taboo text and slot 1 the suitable text; a
			// null result leaves the old texts on screen.
			infos = SqliteUtil.getInstance(context).getTabooSuitable(year,
					month, day);
			// Slot 0 holds the taboo (ji) text and slot 1 the suitable (yi) text; when nothing is
			// found the previous texts stay on screen.
			if (infos != null) {
				txtYi.setText(infos[1]);
				txtJi.setText(infos[0]);
			}
		} else {
			imgYi.setVisibility(View.GONE);
			imgJi.setVisibility(View.GONE);
			txtYi.setVisibility(View.GONE);
			txtJi.setVisibility(View.GONE);
		}
	}
}
