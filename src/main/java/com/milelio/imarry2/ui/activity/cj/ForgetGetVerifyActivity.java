/*
 * First step of password recovery: it requests a code for the entered phone number, and the
 * confirm button moves on to ForgetChangepwdActivity. verifyhandler closes the progress dialog but
 * has no cases in its switch, so the response content is never read. The confirm button moves on
 * without checking the code field.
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
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

public class ForgetGetVerifyActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back,sure;
	private EditText phoneEdit,verifyEdit;
	private View getVerify;
	private TextView verifytxt;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_getyzm);
		context = this;
		initView();
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.left_res);
		sure = (ImageView) findViewById(R.id.right_res);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		verifyEdit = (EditText) findViewById(R.id.verifyEdit);
		getVerify = findViewById(R.id.getVerify);
		verifytxt = (TextView) findViewById(R.id.verifytxt);
		
		
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		getVerify.setOnClickListener(this);
	}
	Handler verifyhandler= new Handler(){
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getVerify:
			String phone = phoneEdit.getText().toString();
			// Any input of 11 or more characters passes, unlike the exact-11 check in
			// ForgetChangepwdActivity.
			if(phone.length()<11){
				ToastUtil.getInstance(context).showShotToast("请输入正确的手机号码");
				return;
			}
			// The label changes as soon as the request is sent, before any response arrives.
			verifytxt.setText("重新获取");
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);	
			RequestManager.getInstance().sendRegistGetCodeRequest(verifyhandler, phone);
			break;
		case R.id.left_res:
			finish();
			break;
		case R.id.right_res:
			// Nothing entered here is passed along; ForgetChangepwdActivity reads the phone and
			// code from its own fields.
			jump(ForgetChangepwdActivity.class);
			break;
		}
	}
}
