/*
 * Collects the first page of invitation data (the user's role, both names, the wedding date-time
 * and the address) into an Invite whose template id comes from the "position" extra. Stored
 * MarryInfo, if any, pre-fills the form, and the radio listener keeps invite.type in step with the
 * checked role. Tapping the date opens a picker seeded from the current text or from the clock.
 * next() validates the fields in a fixed order, passes the Invite as the "invite" extra to
 * InviteEdit2Activity and writes the same values back to the stored MarryInfo.
 */
package com.milelio.imarry2.ui.activity.yhx.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Invite;
import com.milelio.imarry2.bean.MarryInfo;
import com.milelio.imarry2.db.logic.MarryInfoLogic;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.dialog.PromptDateTimeDialog;

import java.util.Calendar;

/**
 * 填写邀请函信息界面-第1步
 */
public class InviteEdit1Activity extends BaseInviteActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private InviteEdit1Activity context;
	private Button btnCancle;
	private Button btnNext;
	private ImageView imgPreView;

	private EditText editNameSelf;
	private EditText editNameOther;
	private EditText editAddress;
	private TextView txtDate;
	private RadioGroup radioGroup;
	private RadioButton radioBtnMale;
	private RadioButton radioBtnFemale;

	/**
	 * Built up across this screen: template_id is set in initApp, type by the radio listener, and
	 * the text fields only when next() passes every check.
	 */
	private Invite invite = new Invite();
	private MarryInfo marryInfo;

	private int position;// 选中的模板的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_edit_1);

		initApp();
		initView();
	}

	/**
	 * 初始化APP
	 */
	private void initApp() {
		context = this;
		position = getIntent().getExtras().getInt("position");
		// The extra is a zero-based position while the id is one-based, so position 0 gives
		// template_id 1.
		invite.template_id = position + 1;// 模板id

		// May be null; then the form starts empty and next() skips the write-back.
		marryInfo = MarryInfoLogic.getInstance(context).getMarryInfo();
	}

	/**
	 * 显示已填信息
	 */
	private void setMarryInfo() {
		if (marryInfo != null) {
			// A stored type of "1" checks the groom button and any other value checks the bride
			// button. initView registers the group listener before calling this, so these
			// setChecked calls also set invite.type.
			if (marryInfo.type.equals("1")) {// 新郎
				radioBtnMale.setChecked(true);
				radioBtnFemale.setChecked(false);
			} else {// 新娘
				radioBtnMale.setChecked(false);
				radioBtnFemale.setChecked(true);
			}
			editNameSelf.setText(marryInfo.your_name);
			editNameOther.setText(marryInfo.ta_name);
			// DateUtil turns the stored time into the text the date field shows, and next() turns
			// that text back with changeStr2Time.
			txtDate.setText(DateUtil.changeTime2Str(marryInfo.marry_time));
			editAddress.setText(marryInfo.wedding_address);
		}
	}

	/**
	 * 初始化UI控件
	 */
	private void initView() {
		btnCancle = (Button) findViewById(R.id.id_btn_cancle);
		btnNext = (Button) findViewById(R.id.id_btn_next);
		imgPreView = (ImageView) findViewById(R.id.right_res);

		editNameSelf = (EditText) findViewById(R.id.id_invite_edit_name);
		editNameOther = (EditText) findViewById(R.id.id_invite_edit_name_other);
		txtDate = (TextView) findViewById(R.id.id_invite_txt_date);
		editAddress = (EditText) findViewById(R.id.id_invite_edit_address);

		radioGroup = (RadioGroup) findViewById(R.id.id_invite_radio_group);
		// Registered before setMarryInfo() runs, so pre-filling the role also updates invite.type.
		radioGroup.setOnCheckedChangeListener(this);

		// The preview button is hidden on this step, so its case in onClick is not reached while
		// it stays gone.
		imgPreView.setVisibility(View.GONE);

		radioBtnMale = (RadioButton) findViewById(R.id.id_invite_radio_male);
		radioBtnFemale = (RadioButton) findViewById(R.id.id_invite_radio_female);

		setMarryInfo();

		btnCancle.setOnClickListener(context);
		btnNext.setOnClickListener(context);
		imgPreView.setOnClickListener(context);
		txtDate.setOnClickListener(context);
	}

	/**
	 * 标记为新郎或新娘
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the groom button to type 1 and the bride button to type 2; next() treats type -1 as
		// no role chosen.
		switch (checkedId) {
		case R.id.id_invite_radio_male:
			invite.type = 1;
			break;
		case R.id.id_invite_radio_female:
			invite.type = 2;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_invite_txt_date:
			int hour = 0;
			int minute = 0;
			boolean hasException = false;
			String currentDate = null;

			Calendar calendar = Calendar.getInstance();
			String txtDoneTime = txtDate.getText().toString();
			// With an empty field the dialog opens on today's date and the current hour and
			// minute.
			if (TextUtils.isEmpty(txtDoneTime)) {
				currentDate = DateUtil.getCurrentDateStr();
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				minute = calendar.get(Calendar.MINUTE);
				calendar.get(Calendar.DAY_OF_MONTH);
			} else {
				try {
					// Reads text of the form "<date>日 HH:mm". The date part runs up to and
					// including 日. The hour starts two characters after 日, skipping one separator,
					// and ends before the colon. The minute is everything after the colon, so "…日
					// 09:45" gives hour 9 and minute 45.
					currentDate = txtDoneTime.substring(0,
							txtDoneTime.indexOf("日") + 1);
					hour = Integer
							.parseInt(txtDoneTime.substring(
									txtDoneTime.indexOf("日") + 2,
									txtDoneTime.indexOf(":")));
					minute = Integer.parseInt(txtDoneTime
							.substring(txtDoneTime.indexOf(":") + 1));
				} catch (NumberFormatException e) {
					hasException = true;
					e.printStackTrace();
				}
			}
			// A number that fails to parse keeps the dialog closed instead of opening it on wrong
			// values.
			if (!hasException) {
				showDateTimeDialog(hour, minute, currentDate);
			}
			break;
		case R.id.id_btn_cancle:
			// Empties the fields before finishing; the stored MarryInfo is left as it was.
			clear();
			finish();
			break;
		case R.id.id_btn_next:
			next();
			break;
		case R.id.right_res:
			Intent intent = new Intent(context, InvitePreviewActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 清空信息
	 */
	private void clear() {
		editNameSelf.setText("");
		editNameOther.setText("");
		txtDate.setText("");
		editAddress.setText("");
	}

	/**
	 * 下一步
	 */
	private void next() {
		String nameSelf = editNameSelf.getText().toString();
		String nameOther = editNameOther.getText().toString();
		String dateStr = txtDate.getText().toString();
		String address = editAddress.getText().toString();

		// Checks run in this order and only the first failing one shows a toast, so a missing role
		// is reported before any empty field.
		if (invite.type == -1) {
			ToastUtil.getInstance(context).showShotToast("请选择婚礼角色");
		} else if (TextUtils.isEmpty(nameSelf)) {
			ToastUtil.getInstance(context).showShotToast("请输入您的姓名");
		} else if (TextUtils.isEmpty(nameOther)) {
			ToastUtil.getInstance(context).showShotToast("请输入Ta的姓名");
		} else if (TextUtils.isEmpty(dateStr)) {
			ToastUtil.getInstance(context).showShotToast("请输入婚礼日期");
		} else if (TextUtils.isEmpty(address)) {
			ToastUtil.getInstance(context).showShotToast("请输入婚礼举办地点");
		} else if (nameSelf.length() > 5 || nameOther.length() > 5) {
			ToastUtil.getInstance(context).showShotToast("姓名长度不得超过5个字符");
		} else {
			invite.your_name = nameSelf;
			invite.ta_name = nameOther;
			invite.wedding_time = DateUtil.changeStr2Time(dateStr);
			invite.wedding_address = address;
			Intent intent = new Intent(context, InviteEdit2Activity.class);
			intent.putExtra("invite", invite);
			startActivity(intent);

			// Only an existing record is updated. The role is stored as the string "1" or "2",
			// which matches what setMarryInfo reads.
			if (marryInfo != null) {
				marryInfo.type = String.valueOf(invite.type);
				marryInfo.your_name = invite.your_name;
				marryInfo.ta_name = invite.ta_name;
				marryInfo.marry_time = invite.wedding_time;
				marryInfo.wedding_address = invite.wedding_address;
				MarryInfoLogic.getInstance(context).updateMarryInfo(marryInfo);
			}
		}
	}

	/**
	 * 弹出选择婚礼时间的对话框
	 */
	private void showDateTimeDialog(int hour, int minute, String date) {
		PromptDateTimeDialog dialog = new PromptDateTimeDialog(context);
		// Only onSetDateTime acts here; the date-only and cancel callbacks leave the field
		// unchanged.
		dialog.setShowType(1);
		dialog.set(date, hour, minute);
		dialog.setOnButtonListener(new PromptDateTimeDialog.OnButtonListener() {

			@Override
			public void onSetDateTime(String currentDateTime) {
				// This text is what onClick parses on the next tap and what next() converts into
				// wedding_time.
				txtDate.setText(currentDateTime);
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
}
