/*
 * Runs the phone registration screen. It checks the phone, code and password fields, asks the
 * server for a verification code, and blocks another request for 60 seconds after a successful
 * send. On a successful registration it logs in with the same phone and password. Each server
 * reply arrives on one of the Handler fields. Registration success chains into a login request
 * whose reply stores the credentials in the local user record and opens MainActivity. The progress
 * dialog is shown before each request and closed by whichever handler ends the chain.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.ui.activity.yhx.MainActivity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back, sure;
	private EditText phoneEdit, verifyEdit, pwdEdit, repwdEdit;
	private View getVerify;
	private Context context;

	private TextView verifytxt;

	/**
	 * Becomes true only after the server confirms a code was sent, and resendhandler clears it
	 * 60000 ms later; while it is true, tapping getVerify only shows a toast.
	 */
	private boolean issend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regiest);
		context = this;
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.left_res);
		sure = (ImageView) findViewById(R.id.right_res);

		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		verifyEdit = (EditText) findViewById(R.id.verifyEdit);
		pwdEdit = (EditText) findViewById(R.id.pwdEdit);
		repwdEdit = (EditText) findViewById(R.id.repwdEdit);

		verifytxt = (TextView) findViewById(R.id.verifytxt);

		getVerify = findViewById(R.id.getVerify);

		back.setOnClickListener(this);
		sure.setOnClickListener(this);

		getVerify.setOnClickListener(this);
	}

	/**
	 * Closes the progress dialog for every reply, but acts only on 300; other values, including
	 * timeouts, just dismiss the dialog with no message.
	 */
	Handler codehandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			// 返回成功
			case 300:
				int result = ParseManager.getInstance().parseretureCode(msg.obj.toString(), context);
				// A parsed result of 1 means success; any other value leaves issend false, so the
				// user can ask again at once.
				if (result == 1) {
					ToastUtil.getInstance(context).showShotToast("验证码已发送，请注意查收");
					issend = true;
					// 60000 ms is the 60-second lock named in the toast; resendhandler ignores the
					// message content, so what 0 carries no meaning.
					resendhandler.sendEmptyMessageDelayed(0, 60000);
				}
				break;

			}
		}
	};
	Handler resendhandler = new Handler() {
		public void handleMessage(Message msg) {
			issend = false;
		}
	};

	/**
	 * Reached only through reghandler after a successful registration, so the dialog opened for
	 * registration is closed here.
	 */
	Handler loginhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			// 返回成功
			case 300:
				int result = ParseManager.getInstance().parseLogin(msg.obj.toString(), context);
				if (result == 1) {
					// The stored user is updated in place with the phone and password read from
					// the fields at reply time, then saved back through updateUser.
					User user = UserLogic.getInstance(context).getUser();
					user.useraccount = phoneEdit.getText().toString();
					user.userpwd = pwdEdit.getText().toString();
					UserLogic.getInstance(context).updateUser(user);
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					// MainActivity is started before the other activities and this one are
					// finished, so the app is left showing MainActivity.
					Util.finishAllActivity(context);
					finish();
				} else {
					// A failed login after a successful registration still closes this screen,
					// without a message.
					finish();
				}
				break;
			}

		};
	};

	/**
	 * On success the dialog is deliberately left open, because the login request that follows
	 * reuses it until loginhandler closes it.
	 */
	Handler reghandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 返回成功
			case 300:
				int result = ParseManager.getInstance().parseretureCode(msg.obj.toString(), context);
				if (result == 1) {
					ToastUtil.getInstance(context).showShotToast("注册成功");
					// Logs in with the same phone and password just registered, read again from
					// the fields.
					RequestManager.getInstance().sendLoginRequest(context, loginhandler, phoneEdit.getText().toString(), pwdEdit.getText().toString());
				} else {
					ProgressDialogUtil.getInstance().closeProgressDialog();
				}
				break;
			// 网络连接超时
			case 500:
			case 520:
				ProgressDialogUtil.getInstance().closeProgressDialog();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_res:
			finish();
			break;
		// 注册
		case R.id.right_res:
			String num = phoneEdit.getText().toString();
			String verif = verifyEdit.getText().toString();
			String pwd = pwdEdit.getText().toString();
			String repwd = repwdEdit.getText().toString();
			// Only a minimum length of 11 is enforced: a 10-character entry is rejected, while
			// longer or non-digit text passes.
			if (num.length() < 11) {
				ToastUtil.getInstance(context).showShotToast("请输入正确的手机号码");
				break;
			}
			// Whitespace-only input counts as empty after trim().
			if (verif.trim().equals("")) {
				ToastUtil.getInstance(context).showShotToast("请输入验证码");
				break;
			}
			if (pwd.trim().equals("")) {
				ToastUtil.getInstance(context).showShotToast("请输入密码");
				break;
			}
			// Length is counted on the untrimmed text, so an 11-character password is rejected
			// even if it includes spaces.
			if (pwd.length() > 10) {
				ToastUtil.getInstance(context).showShotToast("输入的密码长度超过10位");
				break;
			}
			// The repeated password must match exactly, with no trimming.
			if (!pwd.equals(repwd)) {
				ToastUtil.getInstance(context).showShotToast("两次输入的密码不相同");
				break;
			}
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			RequestManager.getInstance().sendRegistRequest(reghandler, num, pwd, verif);

			break;

		// 获取验证码
		case R.id.getVerify:
			// Guards against a second code request inside the 60-second window started by
			// codehandler.
			if (issend) {
				ToastUtil.getInstance(context).showShotToast("您已经获取了验证码，请60秒后再试");
				break;
			}
			String phone = phoneEdit.getText().toString();
			if (phone.length() < 11) {
				ToastUtil.getInstance(context).showShotToast("请输入正确的手机号码");
				break;
			}
			// The label changes before the request is sent, so it stays changed even if the
			// request fails.
			verifytxt.setText("重新获取");
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			RequestManager.getInstance().sendRegistGetCodeRequest(codehandler, phone);
			break;
		}
	}
}
