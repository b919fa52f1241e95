/*
 * Hosts four tab fragments behind a bottom bar of image buttons, and handles startup and exit for
 * the app. onCreate runs initApp before initView because initView registers the context field as
 * the click listener, and initApp is where that field is set. For a user flagged as old, onCreate
 * then uploads the local database, and this activity receives the result in onRequestCompleted. A
 * successful upload deletes the local SQL file and calls login, which picks the phone/password
 * request or the third-party request and the Handler that goes with it. That handler writes the
 * saved credentials back onto the stored user, while the back key is handled as a double-press
 * exit using canOut and timer.
 */
package com.milelio.imarry2.ui.activity.yhx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseFragmentActivity;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.http.post.ayctask.AycListener;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.FileUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.SqliteUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.ui.fragment.manager.MainFragmentManager;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener, AycListener {
	private FragmentManager fragmentManager;
	/**
	 * Same object as this. It is assigned in initApp, so any code that uses it must run after
	 * initApp.
	 */
	private MainActivity context;
	/**
	 * The first back press sets this to true, and the timer task resets it to false 2 seconds
	 * later. While it is true, a back press exits.
	 */
	private boolean canOut = false;
	private Timer timer;
	private ImageView imgTabHome, imgTabPerson, imgTabCircle, imgTabSetting;

	/**
	 * uid/token and pwd/phone hold the credentials that login sends, so the matching handler can
	 * copy them back onto the user after the response is parsed.
	 */
	private String uid ="";
	private String token = "";

	private String pwd = "";
	private String phone = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		this.initApp();
		this.initView();
		User user = UserLogic.getInstance(context).getUser();
		// Only users whose is_old_user is "1" go through the upload. The progress dialog stays
		// open until onRequestCompleted or a login handler closes it.
		if(user.is_old_user.equals("1"))
		{
			ProgressDialogUtil.getInstance().showProgressDialogMsg("正在同步求版本数据，请稍等。。。", context,false);
			Util.uploadDB(context,this);
		}
		setPushAlias();
	}
	
	public void setPushAlias()
	{
		User user =	UserLogic.getInstance(context).getUser();
		if(user!=null)
		{
			// Registers the user's id as the JPush alias, so pushes can be aimed at this user.
			JPushInterface.setAlias(this, user.userid,null);
		}
	}

	private void initView() {
		imgTabHome = (ImageView) findViewById(R.id.id_img_tab_home);
		imgTabPerson = (ImageView) findViewById(R.id.id_img_tab_person);
		imgTabCircle = (ImageView) findViewById(R.id.id_img_tab_circle);
		imgTabSetting = (ImageView) findViewById(R.id.id_img_tab_setting);
		// initApp already shows tab 1, so the home icon is marked pressed to match.
		this.setBottomItemSelect(1);
		imgTabHome.setOnClickListener(context);
		imgTabPerson.setOnClickListener(context);
		imgTabCircle.setOnClickListener(context);
		imgTabSetting.setOnClickListener(context);
	}

	private void initApp() {
		context = this;
		fragmentManager = getSupportFragmentManager();
		MainFragmentManager.getInstance(fragmentManager).show(1);
		// Global flag that stays true while this activity exists. onDestroy clears it before
		// calling super.onDestroy.
		Constant.IS_MAINACTIVITY_ALIVE = true;
	}

	@Override
	protected void onDestroy() {
		Constant.IS_MAINACTIVITY_ALIVE = false;
		super.onDestroy();
		// Clears the fragments held by the MainFragmentManager singleton for this fragmentManager.
		MainFragmentManager.getInstance(fragmentManager).clear();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_img_tab_home:
			// Each tab switches only when Util.fastclick() returns true. The index passed to show
			// must equal the one passed to setBottomItemSelect: 1 home, 2 person, 3 circle, 4
			// setting.
			if(Util.fastclick())
			{
				MainFragmentManager.getInstance(fragmentManager).show(1);
				this.setBottomItemSelect(1);
			}
			break;
		case R.id.id_img_tab_person:
			if(Util.fastclick())
			{
				MainFragmentManager.getInstance(fragmentManager).show(2);
				this.setBottomItemSelect(2);
			}
			break;
		case R.id.id_img_tab_circle:
			if(Util.fastclick())
			{
				MainFragmentManager.getInstance(fragmentManager).show(3);
				this.setBottomItemSelect(3);
			}
			break;
		case R.id.id_img_tab_setting:
			if(Util.fastclick())
			{
				MainFragmentManager.getInstance(fragmentManager).show(4);
				this.setBottomItemSelect(4);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets exactly one tab icon to its pressed drawable and the other three to normal. An index
	 * outside 1..4 leaves every icon as it is.
	 */
	private void setBottomItemSelect(int index) {
		switch (index) {
		case 1:
			imgTabHome
					.setImageResource(R.drawable.icon_main_bottom_home_pressed);
			imgTabPerson
					.setImageResource(R.drawable.icon_main_bottom_person_normal);
			imgTabCircle
					.setImageResource(R.drawable.icon_main_bottom_circle_normal);
			imgTabSetting
					.setImageResource(R.drawable.icon_main_bottom_setting_normal);
			break;
		case 2:
			imgTabHome
					.setImageResource(R.drawable.icon_main_bottom_home_normal);
			imgTabPerson
					.setImageResource(R.drawable.icon_main_bottom_person_pressed);
			imgTabCircle
					.setImageResource(R.drawable.icon_main_bottom_circle_normal);
			imgTabSetting
					.setImageResource(R.drawable.icon_main_bottom_setting_normal);
			break;
		case 3:
			imgTabHome
					.setImageResource(R.drawable.icon_main_bottom_home_normal);
			imgTabPerson
					.setImageResource(R.drawable.icon_main_bottom_person_normal);
			imgTabCircle
					.setImageResource(R.drawable.icon_main_bottom_circle_pressed);
			imgTabSetting
					.setImageResource(R.drawable.icon_main_bottom_setting_normal);
			break;
		case 4:
			imgTabHome
					.setImageResource(R.drawable.icon_main_bottom_home_normal);
			imgTabPerson
					.setImageResource(R.drawable.icon_main_bottom_person_normal);
			imgTabCircle
					.setImageResource(R.drawable.icon_main_bottom_circle_normal);
			imgTabSetting
					.setImageResource(R.drawable.icon_main_bottom_setting_pressed);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOk = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a back press at 0 s arms canOut, a press at 1.5 s lands here and exits, and
			// a press at 2.5 s finds canOut reset and arms it again.
			if (canOut) {
				// Finishes every tracked activity and then this one, clears the SQLite helper and
				// stops the service. The pending timer is cancelled so its task does not run after
				// exit.
				Util.finishAllActivity(context);
				this.finish();
				SqliteUtil.getInstance(context);
				SqliteUtil.clear();
				Util.stopService(context);
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			} else {
				ToastUtil.getInstance(context).showShotToast("双击退出应用程序");
				final Timer t = new Timer();
				timer = t;
				canOut = true;
				// Runs on the timer thread and disarms canOut after 2 seconds, so a later back
				// press starts the sequence again; it ends its own timer.
				timer.schedule(new TimerTask() {
					public void run() {
						canOut = false;
						t.cancel();
					}

				}, 2000L);
			}
		} else {
			// Keys other than back keep the default behaviour and its return value.
			isOk = super.onKeyDown(keyCode, event);
		}
		return isOk;
	}

	Handler loginhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for every message code, including codes not handled below.
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			// Code 300 carries the response body in msg.obj. Only when parseLogin returns 1 are
			// the phone and password from login stored back on the user, which is re-read after
			// parsing.
			case 300:
				int ret = ParseManager.getInstance().parseLogin(
						msg.obj.toString(), context);
				if (ret == 1) {
					User user = UserLogic.getInstance(context).getUser();
					user.useraccount = phone;
					user.userpwd = pwd;
					UserLogic.getInstance(context).updateUser(user);
				}

				break;
			// Codes 500 and 520 both show the network-timeout toast. Any other code only closes
			// the dialog.
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}
		}
	};
	
	Handler thirdhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int ret = ParseManager.getInstance().parseLogin(
						msg.obj.toString(), context);
				// Works like loginhandler, but restores the third-party uid and token instead of
				// phone and password.
				if (ret == 1) {
					User user = UserLogic.getInstance(context).getUser();
					user.uid = uid;
					user.token = token;
					UserLogic.getInstance(context).updateUser(user);
				}
			
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}
		}
	};
	//登录
		private void login()
		{
			User user = UserLogic.getInstance(context).getUser();
			if(user!=null)
			{
				// is_third "0" selects account login with the stored phone and password. Any other
				// value sends the third-party uid, token and third_type instead. A null user sends
				// no request.
				if(user.is_third.equals("0"))
				{
					phone = user.useraccount;
					pwd = user.userpwd;
					RequestManager.getInstance().sendLoginRequest(context, loginhandler,phone,pwd);
				}else{
					uid =user.uid;
					token = user.token;
					RequestManager.getInstance().sendThridLoginRequest(thirdhandler, uid, token,user.third_type);
				}
			}
		}

	@Override
	public void onRequestCompleted(String result) {
		// On success the local SQL file at Constant.USER_SQL_PATH is deleted and login runs, and
		// its handler closes the dialog. On failure the dialog is closed here.
		boolean uploaded = ParseManager.getInstance().parseUploadSqlResultData(result, context);
		if(uploaded)
		{
			FileUtil.getInstance().deleteFile(Constant.USER_SQL_PATH);
			login();
		}else{
			ProgressDialogUtil.getInstance().closeProgressDialog();
		}
	}
}
