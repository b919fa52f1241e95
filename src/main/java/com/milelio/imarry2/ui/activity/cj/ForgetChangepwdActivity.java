/*
 * Resets a forgotten password on one screen. The user requests an SMS code for an 11-character
 * phone number, then submits the phone, the code and the new password entered twice. codehandler
 * handles the code response: on return code 1 it sets issend and schedules resendhandler to clear
 * it 60 seconds later, which blocks repeat requests in the meantime. losthandler closes the screen
 * when the reset returns code 1. Both network handlers close the progress dialog opened before
 * each request.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

public class ForgetChangepwdActivity extends BaseActivity implements View.OnClickListener{
	private View view;
	private ImageView back,sure;
	private EditText phoneEdit,verifyEdit,pwdEdit,repwdEdit;
	private View getVerify;
	private TextView midtxt;
	private Context context;
	/**
	 * Set by a successful code response and cleared by resendhandler 60 000 ms later.
	 */
	private boolean issend = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd_changepwd);
		context = this;
		initView();
	}
	private void initView() {
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		back = (ImageView) findViewById(R.id.left_res);
		sure = (ImageView) findViewById(R.id.right_res);
		verifyEdit = (EditText) findViewById(R.id.verifyEdit);
		pwdEdit = (EditText) findViewById(R.id.pwdEdit);
		repwdEdit = (EditText) findViewById(R.id.repwdEdit);
		getVerify = findViewById(R.id.getVerify);
		midtxt = (TextView) findViewById(R.id.center_txt);
		view = findViewById(R.id.view);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		getVerify.setOnClickListener(this);
	}
	/**
	 * 获取验证码
	 */
	Handler codehandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:	
				// Only a return code of 1 counts as success; any other code closes the dialog and
				// shows nothing.
				int code = ParseManager.getInstance().parseretureCode(msg.obj.toString(),context);
				if(code == 1){
					ToastUtil.getInstance(context).showShotToast("验证码已发送，请注意查收");
					issend = true;
					// The empty message with what 0 reaches resendhandler after 60 seconds and
					// reopens code requests.
					resendhandler.sendEmptyMessageDelayed(0, 60000);
				}
				break;	
			}		
		}	
	};
	/**
	 * 定时器
	 */
	Handler resendhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			issend = false;
		}
	};
	/**
	 * 找回密码
	 */
	Handler losthandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int code = ParseManager.getInstance().parseretureCode(msg.obj.toString(),context);
				// The screen closes only on return code 1; otherwise the user stays and can try
				// again.
				if(code==1){
					ToastUtil.getInstance(context).showShotToast("密码修改成功");
						finish();	
				}	
				break;				
			}			
		}	
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getVerify:
			// This blocks a repeat code request until resendhandler clears issend.
			if(issend){
				ToastUtil.getInstance(context).showShotToast("您已经获取了验证码，请60秒后再试");
				return;
			}
			String phone = phoneEdit.getText().toString();
			// Only the length is checked, so any 11 characters pass, including non-digits.
			if(phone.length()!=11){
				ToastUtil.getInstance(context).showShotToast("请输入正确的手机号");
				return;
			}
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			RequestManager.getInstance().sendLostpwdGetCodeRequest(context,
					codehandler, phone);
			break;
		case R.id.left_res:
			finish();
			break;
		case R.id.right_res:
			// Checks run in order: phone length 11, non-blank code, non-blank password, password
			// of at most 10 characters, matching confirmation. The first failure shows a toast and
			// returns without a request. For example, "abc" confirmed as "abd" passes the first
			// four checks and stops at the last.
			String phonenum = phoneEdit.getText().toString();
			String code = verifyEdit.getText().toString();
			String pwd = pwdEdit.getText().toString();
			String repwd = repwdEdit.getText().toString();
			if (phonenum.length() != 11) {
				ToastUtil.getInstance(context).showShotToast("请输入正确的手机号");
				return;
			}
			if (code.trim().equals("")) {
				ToastUtil.getInstance(context).showShotToast("请输入验证码");
				return;
			}
			if (pwd.trim().equals("")) {
				ToastUtil.getInstance(context).showShotToast("请输入密码");
				return;
			}
			// A 10-character password is accepted; 11 or more is rejected.
			if (pwd.length() > 10) {
				ToastUtil.getInstance(context).showShotToast("输入的密码长度超过10位");
				return;
			}
			if (!repwd.equals(pwd)) {
				ToastUtil.getInstance(context).showShotToast("两次输入的密码不相同");
				return;
			}
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);				
			RequestManager.getInstance().sendLostPwdRequest(losthandler,
					phonenum, pwd, code);
			break;
		
	}
}
}
