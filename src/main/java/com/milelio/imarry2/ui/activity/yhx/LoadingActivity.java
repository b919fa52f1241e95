/*
 * Works as a splash screen. It shows a downloaded picture if one exists, starts DownPicService,
 * and after 2000 ms decides where to go next. On the first run, which is detected by a missing
 * "code" in the "first_login" preferences, it opens GuideActivity and stores code 1. Later runs
 * try the same kind of automatic login as the guide, but branch on is_third. Both login handlers
 * end in jump or loginFailed, which navigate, finish and release the splash bitmap.
 */
package com.milelio.imarry2.ui.activity.yhx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.http.post.service.DownPicService;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.activity.cj.LoginActivity;

import java.io.File;

public class LoadingActivity extends BaseActivity {

    private LoadingActivity context;
	private ImageView imgBg;
	private String uid = "";
	private String token = "";
	private String pwd = "";
	private String phone = "";
	/**
	 * Holds the decoded splash picture so that recycle can free it later.
	 */
	private Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        context = this;

        setImg();
        // An empty Message is enough, because handler ignores its contents and only the delay
        // matters.
        handler.sendMessageDelayed(new Message(), 2000);
        
        // 启动下载图片的服务
        Intent intent = new Intent(context, DownPicService.class);
        startService(intent);
    }

    @SuppressWarnings("deprecation")
	private void setImg(){
    	
        imgBg = (ImageView)findViewById(R.id.id_img_loading_bg);
        imgBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a LOADING_URL that starts with "http" is opened in a viewer. If no activity
				// can be started, the exception is caught and printed.
				if(Constant.LOADING_URL.startsWith("http")){
					try {
						Uri uri = Uri.parse(Constant.LOADING_URL);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
        
        File folder = new File(Constant.FILE_LOADING_PIC);
        
        // Without the folder, or without any file in it, the ImageView keeps whatever the layout
        // gives it.
        if (folder.exists()) { // 判断文件夹是否存在
			File[] files = folder.listFiles(); // 读取文件夹下文件
			if (files != null && files.length > 0) {
				// Only the first entry from listFiles is used. Its order is not specified, so when
				// there are several files, any one of them may be shown.
				File file = files[0];
				if (file != null) {
					// If decoding runs out of memory, bitmap stays null and no picture is set, so
					// the splash still appears without it.
					try {
						bitmap = BitmapFactory.decodeFile(file.getPath());
					} catch (OutOfMemoryError e1) {
						bitmap = null ;
						System.gc();
					}
				}
			}
		}
        
        if(bitmap != null){
        	imgBg.setImageBitmap(bitmap);
        }
    }

	/** 自动登录 */
	private void login() {
		User user = UserLogic.getInstance(context).getUser();
		if(user != null){
			// is_third must be non-null. A value of "0" selects login with phone and password.
			if(user.is_third.equals("0")){
				phone = user.useraccount;
				pwd = user.userpwd;
				RequestManager.getInstance().sendLoginRequest(context, loginhandler, phone, pwd);
			}else{//第三方登陆
				uid = user.uid;
				token = user.token;
				RequestManager.getInstance().sendThridLoginRequest(thirdhandler,uid,token,user.third_type);
			}
		}else{
			jump(LoginActivity.class);
			finish();
		}
	}
    
    Handler handler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		
    		// A missing "code" key returns -1, which marks the first launch.
    		SharedPreferences preferences = getSharedPreferences("first_login", Context.MODE_APPEND);
        	int code = preferences.getInt("code", -1);
        	if(code == -1){
        		Intent intent = new Intent(context,GuideActivity.class);
        		startActivity(intent);
        		finish();
        		
            	//改变存储的值
            	SharedPreferences.Editor edit= preferences.edit();
            	// The flag is saved only on this first-run path, so the guide appears once. commit
            	// writes it synchronously.
            	edit.putInt("code", 1);
            	edit.commit();
        	}else{
        		login();
        	}
    	};
	};
	
	/**
	 * Follows the same contract as thirdhandler: 300 parses the reply, 500 and 520 count as
	 * timeouts, and any other code only closes the dialog.
	 */
	Handler loginhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int result = ParseManager.getInstance().parseLogin(msg.obj.toString(), context);
				if (result == 1) {
					User user = UserLogic.getInstance(context).getUser();
					user.useraccount = phone;
					user.userpwd = pwd;
					UserLogic.getInstance(context).updateUser(user);
					
					jump();
				} else {
					loginFailed();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				loginFailed();
				break;
			}
		};
	};
	
	Handler thirdhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int result = ParseManager.getInstance().parseLogin(msg.obj.toString(), context);
				if (result==1) {
					User user = UserLogic.getInstance(context).getUser();
					user.uid = uid;
					user.token = token;
					UserLogic.getInstance(context).updateUser(user);
					jump();
				}else {
					loginFailed();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				loginFailed();
				break;
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		// Leaving the splash early drops its pending 2000 ms message.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void loginFailed(){
		jump(LoginActivity.class);
		finish();
		// recycle runs after finish(), so the ImageView is emptied before the bitmap is recycled,
		// and the screen never draws a recycled bitmap.
		recycle();
	}
	
	public void jump(){
		jump(MainActivity.class);
		finish();
		recycle();
	}
	
	/** 回收内存 */
	public void recycle(){
		// This sets imgBg to null, so calling recycle a second time, or touching imgBg afterwards,
		// would throw.
		imgBg.setImageBitmap(null);
		imgBg = null;
		// The null check covers the case where no splash picture was found or decoded.
		if(bitmap != null){
			bitmap.recycle();
			bitmap = null;
		}
		
		System.gc();
	}
}
