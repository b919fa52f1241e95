/*
 * Signs a user in, either with the account and password typed on screen or through QQ or Sina
 * Weibo authorisation via the Umeng social SDK. Both paths show a progress dialog and send a
 * request through RequestManager, which reports back to a Handler. On message 300 the handler asks
 * ParseManager.parseLogin for a result code; only 1 counts as success. On success it saves the
 * credentials used (phone and password, or uid and token) onto the stored User, opens MainActivity
 * and closes this screen. The phone, pwd, uid and token fields carry those values from the moment
 * of sending to the moment the response arrives.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.milelio.imarry2.ui.activity.yhx.MainActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private EditText phoneEdit, pwdEdit;
	private TextView regist, forget;
	private View QQ, sina, tb;
	private ImageView login;
	/**
	 * One Umeng social controller is shared by both OAuth flows in thirdLogin.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	/**
	 * The OAuth onComplete callbacks fill uid and token, and thirdhandler reads them later; both
	 * start empty.
	 */
	private String uid = "";
	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		context = this;

		initView();

	}

	/**
	 * Handles third-party login responses: 300 carries the response text in msg.obj, and 500 or
	 * 520 show a network timeout toast. The dialog is closed first so it is dismissed whatever the
	 * outcome.
	 */
	Handler thirdhandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int n = ParseManager.getInstance().parseLogin(
						msg.obj.toString(), context);
				// Any code other than 1 leaves the user on this screen.
				if (n == 1) {
					User user = UserLogic.getInstance(context)
							.getUser();
					// Writes the OAuth uid and token onto the user fetched from UserLogic, then
					// saves it back with updateUser.
					user.uid = uid;
					user.token = token;
					UserLogic.getInstance(context).updateUser(
							user);
					loginJump();
					finish();
				}
				break;
			case 500:
			case 520: {
				ToastUtil.getInstance(context).showShotToast(
						"网络连接超时");
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Type 1 starts QQ authorisation and 2 starts Sina; other values do nothing. The same type is
	 * passed unchanged to sendThridLoginRequest.
	 */
	private void thirdLogin(final int type) {
		switch (type) {
		case 1:
			// Any Error thrown while configuring or starting QQ authorisation is caught and
			// ignored, so the screen simply stays as it is.
			try {
				// The QQ platform is registered with the controller's config before doOauthVerify
				// is called for it.
				mController.getConfig().supportQQPlatform(this,
						"YOUR_QQ_APP_ID", "http://www.umeng.com/social");
				mController.doOauthVerify(context,
						SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {

							@Override
							public void onStart(SHARE_MEDIA platform) {

							}

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA platform) {

							}

							@Override
							public void onComplete(Bundle value, SHARE_MEDIA platform) {
								// A null bundle sends no request and shows no dialog.
								if (value != null) {
									uid = value.getString("uid");
									// QQ supplies the token under "access_token".
									token = value
											.getString("access_token");
									ProgressDialogUtil
											.getInstance()
											.showProgressDialog(
													context,
													false);
									RequestManager
											.getInstance()
											.sendThridLoginRequest(
													thirdhandler,
													uid,
													token,
													type);
								}
							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {

							}
						});
			} catch (Error err) {

			}
			break;
		case 2:
			mController.doOauthVerify(context, SHARE_MEDIA.SINA,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {

						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							if (value != null) {
								uid = value.getString("uid");
								// Sina supplies the value stored as token under "access_secret"
								// instead.
								token = value.getString("access_secret");
								ProgressDialogUtil.getInstance().showProgressDialog(
										context, false);
								RequestManager.getInstance().sendThridLoginRequest(
										thirdhandler, uid, token, type);
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {

						}

						@Override
						public void onStart(SHARE_MEDIA platform) {

						}
					});
			break;
		default:
			break;
		}

	}

	/**
	 * Binds the views, underlines the register and forgot-password links, and routes every
	 * clickable view to onClick.
	 */
	private void initView() {
		phoneEdit = (EditText) findViewById(R.id.phoneedit);
		pwdEdit = (EditText) findViewById(R.id.pwdEdit);
		regist = (TextView) findViewById(R.id.regist);
		forget = (TextView) findViewById(R.id.forgetpwd);
		QQ = findViewById(R.id.qq);
		sina = findViewById(R.id.sina);
		tb = findViewById(R.id.taobao);

		login = (ImageView) findViewById(R.id.login);
		regist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		regist.setOnClickListener(this);
		forget.setOnClickListener(this);
		QQ.setOnClickListener(this);
		sina.setOnClickListener(this);
		tb.setOnClickListener(this);
		login.setOnClickListener(this);
	}

	/**
	 * Captured on the login click and written into the stored user only after a successful
	 * response.
	 */
	private String phone = "";
	private String pwd = "";

	/**
	 * Handles password-login responses with the same message codes as thirdhandler, but on success
	 * saves phone and pwd as the account and password.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int n = ParseManager.getInstance().parseLogin(msg.obj.toString(),
						context);
				if (n == 1) {
					User user = UserLogic.getInstance(context).getUser();
					user.useraccount = phone;
					user.userpwd = pwd;
					UserLogic.getInstance(context).updateUser(user);
					loginJump();
					finish();
				}
				break;
			case 500:
			case 520: {
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
			}
				break;
			default:
				break;
			}
		}
	};

	private void loginJump() {
		jump(MainActivity.class);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq:
			thirdLogin(1);
		break;
		case R.id.sina:
			thirdLogin(2);
			break;
		case R.id.regist://注册
			jump(RegisterActivity.class);
			break;
		case R.id.forgetpwd://忘记密码
			// Opens the password screen with extra "type" set to 0.
			Intent intent = new Intent(context,
					ForgetChangepwdActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.login:
			phone = phoneEdit.getText().toString();
			pwd = pwdEdit.getText().toString();
			// The phone is checked for exact emptiness but the password is trimmed first, so a
			// password of "   " is rejected while a phone of " " is sent.
			if (phone.equals("")) {
				ToastUtil.getInstance(context).showShotToast("请输入用户名");
			} else if (pwd.trim().equals("")) {
				ToastUtil.getInstance(context).showShotToast("请输入密码");
			} else {
				// The dialog shown here is closed by handler when any message arrives.
				ProgressDialogUtil.getInstance().showProgressDialog(context, false);
				RequestManager.getInstance().sendLoginRequest(this, handler, phone,
						pwd);
			}
			break;
		default:
			break;
		}
	}

}
