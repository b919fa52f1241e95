/*
 * Changes the account password using an SMS code sent to the user's stored phone number. On
 * resume, the number field is filled from the stored user when a usable number exists, and it is
 * disabled either way. A successful code request starts a 60-second cooldown, tracked by issend
 * and cleared by a delayed message to resendhandler. A successful change writes the new password
 * into the local user record and closes the screen. The right button opens BundlerPhoneActivity so
 * a number can be bound first.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back,rightimg;
	private EditText phoneEdit,pwdEdit,verifyEdit,repwdEdit;
	private View getVerify;
	private Button sure;
	private TextView midtxt;
	private Context context;
	private View view;
	/**
	 * The flag is true from a successful code send until resendhandler runs 60 seconds later.
	 * While it is true, further code requests are refused.
	 */
	private boolean issend = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		context = this;
		initView();
	}
	private void initView(){
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		back = (ImageView) findViewById(R.id.left_res);
		sure = (Button) findViewById(R.id.id_btn_sure);
		rightimg = (ImageView) findViewById(R.id.right_res);
		verifyEdit = (EditText) findViewById(R.id.verifyEdit);
		pwdEdit = (EditText) findViewById(R.id.pwdEdit);
		repwdEdit = (EditText) findViewById(R.id.repwdEdit);
		getVerify = findViewById(R.id.getVerify);
		midtxt = (TextView) findViewById(R.id.center_txt);
		view = findViewById(R.id.view);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		getVerify.setOnClickListener(this);
		rightimg.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The code field is cleared each time the screen returns, for example after
		// BundlerPhoneActivity. The user is read again so that a newly bound number appears.
		verifyEdit.setText("");
		User user = UserLogic.getInstance(context).getUser();
		// A stored tel counts only if it is non-null, not empty and not the literal "null".
		if(user.tel!=null&&!user.tel.equals("")&&!user.tel.equals("null")){
			phoneEdit.setText(user.tel);
			phoneEdit.setEnabled(false);
		}else{
			phoneEdit.setEnabled(false);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getVerify:
			// Example: a code is sent successfully at t=0. A tap at t=30s is refused with a toast,
			// and after t=60s the request goes through again.
			if(issend){
				ToastUtil.getInstance(context).showShotToast("您已经获取了验证码，请60秒后再试");
				return;
			}
			String phone = phoneEdit.getText().toString();
			if(phone.length()!=11){
				ToastUtil.getInstance(context).showShotToast("请输入正确的手机号");
				return;
			}
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			RequestManager.getInstance().sendChangepwdGetCodeRequest(context, codehandler,
					phone);
			break;
		case R.id.left_res:
			finish();
			break;
		case R.id.id_btn_sure:
			String phonenum = phoneEdit.getText().toString();
			String code = verifyEdit.getText().toString();
			String pwd = pwdEdit.getText().toString();
			String repwd = repwdEdit.getText().toString();
			// The same validation order is used as when binding: number, code, blank password,
			// then a length over 10.
			if(phonenum.length()!=11){
				ToastUtil.getInstance(context).showShotToast("请输入正确的手机号");
				return;
			}
			if(code.trim().equals("")){
				ToastUtil.getInstance(context).showShotToast("请输入验证码");
				return;
			}
			if(pwd.trim().equals("")){
				ToastUtil.getInstance(context).showShotToast("请输入密码");
				return;
			}
			if(pwd.length()>10){
				ToastUtil.getInstance(context).showShotToast("输入的密码长度超过10位");
				return;
			}
			// The two passwords are compared exactly, without trimming, so "abc" and "abc " count
			// as different.
			if(repwd.equals(pwd)){
				User user = UserLogic.getInstance(context).getUser();
				ProgressDialogUtil.getInstance().showProgressDialog(context, false);
				// Arguments are passed in this order: number, user id, new password, code.
				RequestManager.getInstance().sendChangePwdRequest(context, changehandler, 
						phonenum,user.userid,pwd,code);
			}else{
				ToastUtil.getInstance(context).showShotToast("两次输入的密码不相同");
			}
			break;
		case R.id.right_res:
			Intent intent = new Intent(context, BundlerPhoneActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	//获取验证码
	Handler codehandler = new Handler(){
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				// Only a result of 1 starts the cooldown. A failed send leaves the button usable
				// straight away.
				int result = ParseManager.getInstance().parseretureCode(msg.obj.toString(), context);
				if(result==1){
					ToastUtil.getInstance(context).showShotToast("验证码已发送，请注意查收");
					issend = true;
					// The delayed message's what value is ignored, because resendhandler only
					// clears the flag.
					resendhandler.sendEmptyMessageDelayed(0, 60*1000);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * This handler runs on the main looper, like the others, so issend is only read and written on
	 * the main thread.
	 */
	Handler resendhandler = new Handler(){
		public void handleMessage(Message msg) {
			issend = false;
		}
	};
	
	Handler changehandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int result = ParseManager.getInstance().parseretureCode(msg.obj.toString(), context);
				if(result==1){
					ToastUtil.getInstance(context).showShotToast("密码修改成功");
					User user = UserLogic.getInstance(context).getUser();
					// The password saved locally is pwdEdit's text when the reply arrives, which
					// becomes the stored user's new userpwd.
					user.userpwd = pwdEdit.getText().toString();
					UserLogic.getInstance(context).updateUser(user);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
}
