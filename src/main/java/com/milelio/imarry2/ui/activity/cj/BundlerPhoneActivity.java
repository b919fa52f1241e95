/*
 * Binds a phone number to the account in two steps. The first sends an SMS code to the entered
 * number. The second submits the number, the code and a password. Each step shows a progress
 * dialog and replies to its own handler. On a success code of 1, the number is written into the
 * locally stored user and the screen closes.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

public class BundlerPhoneActivity extends BaseActivity implements View.OnClickListener{	
	private ImageView back;
	private EditText phoneEdit,pwdEdit,verifyEdit;
	private View getVerify;
	private Button sure;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bundlerphone);
		context = this;
		initView();
	}
	private void initView(){
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		pwdEdit = (EditText) findViewById(R.id.pwdEdit);
		back = (ImageView) findViewById(R.id.left_res);
		sure = (Button) findViewById(R.id.id_btn_sure);
		verifyEdit = (EditText) findViewById(R.id.verifyEdit);
		getVerify = findViewById(R.id.getVerify);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		getVerify.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getVerify:
			String phone = phoneEdit.getText().toString();
			// Only the length is checked, not the characters. Any 11-character input passes, while
			// "1380013800" (10 characters) is rejected.
			if(phone.length()!=11){
				ToastUtil.getInstance(context).showShotToast("请输入正确的手机号");
				return;
			}
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			RequestManager.getInstance().sendGetcodeRequest(context, codehandler,
					phone);
			break;
		case R.id.left_res:
			finish();
			break;
		case R.id.id_btn_sure:
			String phonenum = phoneEdit.getText().toString();
			String pwd = pwdEdit.getText().toString();
			String code = verifyEdit.getText().toString();
			// The checks run in this order: number length, blank code, blank password, then
			// password length. Only the first failure is reported.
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
			// The limit counts raw characters including spaces. A 10-character password passes and
			// an 11-character one is rejected.
			if(pwd.length()>10){
				ToastUtil.getInstance(context).showShotToast("输入的密码长度超过10位");
				return;
			}
			UserLogic.getInstance(context).getUser();
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			RequestManager.getInstance().sendBundlerPhoneRequest(context, bundlerhandler,
					phonenum,code,pwd);
			break;
		default:
			break;
		}
	}
	
	//获取验证码
	Handler codehandler = new Handler(){
		// Only code 300 is handled. Any other reply just closes the dialog without a message. The
		// parsed code is used only to tell whether sending succeeded; it is never filled into the
		// form.
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				String code = ParseManager.getInstance().parseCode(msg.obj.toString(), context);
				if(code!=null){
					ToastUtil.getInstance(context).showShotToast("验证码已发送，请注意查收");
				}
				break;

			default:
				break;
			}
		}
	};
	
	Handler bundlerhandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				// A result of 1 means the binding succeeded. Any other value leaves the screen
				// open, and no toast is shown from here.
				int result = ParseManager.getInstance().parseretureCode(msg.obj.toString(),
						context);
				if(result==1){
					ToastUtil.getInstance(context).showShotToast("绑定成功");
					User user = UserLogic.getInstance(context).getUser();
					// The number saved is the field's text at the moment the reply arrives, read
					// again from phoneEdit rather than taken from the submitted request.
					user.tel = phoneEdit.getText().toString();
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
