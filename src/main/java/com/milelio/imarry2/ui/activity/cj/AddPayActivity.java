/*
 * Form for adding or editing one expense entry with a name, amount, date and description; the
 * "type" extra selects adding ("0") or editing ("1") the Parcelable "pay" passed in. Save checks
 * the fields in order and sends an add or edit request; the matching handler returns the parsed
 * Pay with result 1001 or 1002, while delete returns 1003. The date comes from a
 * PromptDateTimeDialog that writes into the time TextView, and save converts that text back with
 * DateUtil.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.Pay;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.dialog.PromptDateTimeDialog;

import java.util.Calendar;

public class AddPayActivity extends BaseActivity implements View.OnClickListener {
	private String type;// 0：添加 1：修改
	private EditText nameEdit, moneyEdit,zcsmEdit;
	private TextView timeEdit;
	private ImageView back, save;
	private Context context;
	private View timeView;
	private Button delBtn;
	/**
	 * Set only when the extras carry "pay"; edit mode and delete both read it.
	 */
	private Pay pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addpay);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
			if(bundle.getParcelable("pay") != null){
				pay = bundle.getParcelable("pay");
			}
		}
		context = this;
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.left_res);
		save = (ImageView) findViewById(R.id.right_res);
		nameEdit = (EditText) findViewById(R.id.name);
		moneyEdit = (EditText) findViewById(R.id.money);
		delBtn = (Button) findViewById(R.id.btnDel);
		timeEdit = (TextView) findViewById(R.id.time);
		zcsmEdit = (EditText) findViewById(R.id.zcsm);
		timeView = findViewById(R.id.timeview);
		// initView calls type.equals, so the "type" extra is required; the delete button is hidden
		// when adding.
		if(type.equals("0")){
			delBtn.setVisibility(View.GONE);
		}
		if(type.equals("1")){
			String timetxt = pay.pay_time;
			// The stored time has its point removed and is then divided by 10, so "1234567890.5"
			// becomes 12345678905 and then 1234567890 before formatting.
			if(timetxt.contains(".")){
				timetxt = timetxt.replace(".", "");
			}
			timeEdit.setText(DateUtil.changeTime2Str2(Long.parseLong(timetxt)/10));
			nameEdit.setText(pay.pay_name);
			moneyEdit.setText(pay.pay_num);
			zcsmEdit.setText(pay.desc);
		}
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		timeView.setOnClickListener(this);
	}

	/**
	 * A reply that parses to a Pay is sent back under "pay" with 1001; a null parse leaves the
	 * form open with no message.
	 */
	Handler addhandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				Pay p = ParseManager.getInstance().parseAddPay(msg.obj.toString(), context);
				if(p != null){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("pay", p);
					intent.putExtras(bundle);
					setResult(1001, intent);
					finish();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}
		}
	};
	/**
	 * Same parser as adding, but the result code is 1002 so the caller can tell an edit from a new
	 * entry.
	 */
	Handler edithandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				Pay p = ParseManager.getInstance().parseAddPay(msg.obj.toString(), context);
				if(p != null){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("pay", p);
					intent.putExtras(bundle);
					setResult(1002, intent);
					finish();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}
		}
	};
	/**
	 * Only a parsed code of 1 closes the form, returning 1003 with an empty intent.
	 */
	Handler delhandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int code= ParseManager.getInstance().parseretureCode(msg.obj.toString(), context);
				if(code == 1){
					Intent intent = new Intent();
					setResult(1003, intent);
					finish();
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
		String time = "";
		Calendar calendar = Calendar.getInstance();
		switch (v.getId()) {
		case R.id.left_res:
			finish();
			break;
		case R.id.right_res:
			String name = nameEdit.getText().toString();
			 time = timeEdit.getText().toString();
			String money = moneyEdit.getText().toString();
			String zcsm = zcsmEdit.getText().toString();
			User user = UserLogic.getInstance(context).getUser();
			// With no stored user the save click does nothing; the checks then run name, time,
			// amount, and the first blank one shows its toast, while the description may be empty.
			if(user != null){
				if(!name.trim().equals("")){
					if(!time.trim().equals("")){
						if(!money.trim().equals("")){
							ProgressDialogUtil.getInstance().showProgressDialog(
									context, false);
							// Adding sends the user's id; any other type edits and sends the
							// entry's detail_id.
							if(type.equals("0")){
								RequestManager.getInstance().sendAddPayRequest(context, addhandler, user.userid,money,name,zcsm,DateUtil.changeStr2Time2(time));
							}else{
								RequestManager.getInstance().sendEditPayRequest(context, edithandler, pay.detail_id,money,name,zcsm,DateUtil.changeStr2Time2(time));
							}
						}else{
							ToastUtil.getInstance(context).showShotToast("请输入金额");
						}
					}else{
						ToastUtil.getInstance(context).showShotToast("请设置支出时间");
					}
				}else{
					ToastUtil.getInstance(context).showShotToast("请输入支出事项名称");
				}
			}
			
			break;
		case R.id.btnDel:
			ProgressDialogUtil.getInstance().showProgressDialog(
					context, false);
			// Uses pay.detail_id, so this relies on edit mode, where the button is visible.
			RequestManager.getInstance().sendDelPayRequest(context, delhandler, pay.detail_id);
			break;
		case R.id.timeview:
			String txtPromptTime = "";
			String currentDate = null;
			boolean hasException = false;// 初始化
			// 从TextView中获得当前的日期
			txtPromptTime = timeEdit.getText().toString();
			// 截取txtPromptTime中的日期到currentDate里面
			if (TextUtils.isEmpty(txtPromptTime)) {
				currentDate = DateUtil.getCurrentDateStr();
				calendar.get(Calendar.DAY_OF_MONTH);
			} else {
				try {// 截取日期
					currentDate = txtPromptTime.substring(0,
							txtPromptTime.indexOf("日") + 1);
					LogUtil.LOGI("提醒TextView设置的日期currentDate", currentDate);
				} catch (NumberFormatException e) {
					hasException = true;
					e.printStackTrace();
				}
			}
			if (!hasException)
				showDateTimeDialog(0, 0, currentDate, 2);
			break;
		default:
			break;
		}
	}
	/**
	 * Only onSetDate acts: it writes the picked date into timeEdit, which the save click later
	 * reads and converts.
	 */
	private void showDateTimeDialog(int hour, int minute, String date,
			final int position) {
		// 实例化提醒设置的弹窗
		PromptDateTimeDialog dialog = new PromptDateTimeDialog(context);
		dialog.setShowType(2);
		// 以下根据获得的数据，设置对话框实例中各个控件显示的内容
		dialog.set(date, hour, minute);
		// 对话框监听处理部分
		dialog.setOnButtonListener(new PromptDateTimeDialog.OnButtonListener() {

			@Override
			public void onSetDateTime(String currentDateTime) {

			}

			@Override
			public void onSetDate(String currentDate) {
				timeEdit.setText(currentDate);
			}

			@Override
			public void onCancel() {

			}
		});
		dialog.show();
	}
}
