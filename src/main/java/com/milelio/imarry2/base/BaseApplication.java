/*
 * Boots app-wide services when the process starts. It initialises JPush with a custom notification
 * style, then picks and creates a working folder on external storage and copies an almanac
 * database through SqliteUtil. Last, it extracts a bundled font into that folder and loads it.
 * Results are shared through the static fields LogicFace.sdPath and LogicFace.typeface. systemInit
 * must run before createTypeface, because the font paths are built from sdPath.
 */
package com.milelio.imarry2.base;

import android.app.Application;
import android.app.Notification;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Environment;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.milelio.imarry2.R;
import com.milelio.imarry2.logic.LogicFace;
import com.milelio.imarry2.tools.SqliteUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		systemInit();
		createTypeface();
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	private void systemInit(){
        JPushInterface.setDebugMode(true);      
        JPushInterface.init(this);
        setNotify();
        // getExternalCacheDir returns null when external storage is unavailable, so
        // getAbsolutePath throws and the public external storage root is used instead.
        String temp="";
        try {
        	temp=getExternalCacheDir().getAbsolutePath();
		}catch (Exception e) {
			temp=Environment.getExternalStorageDirectory().getPath();
		}
        LogicFace.sdPath=temp+"/iMarry3";
        File file=new File(LogicFace.sdPath);
        if(!file.exists()){
        	file.mkdirs();
        }
        SqliteUtil.getInstance(this).copyDBAlmanac();
	}
	private void setNotify(){
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.drawable.icon_push_message;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // Registers this notification style under builder id 1.
        JPushInterface.setPushNotificationBuilder(1, builder);
	}
	private void createTypeface(){
		AssetManager aman = getAssets();
		try {
			InputStream fontStream=aman.open("FZXQJW.TTF");
			File typefacePath=new File(LogicFace.sdPath+"/typeface");
			if(!typefacePath.exists()){
				typefacePath.mkdirs();
			}
			File typefaceFile = new File(LogicFace.sdPath+"/typeface/FZXQJW.TTF");
			// The font file is deleted and copied again on every launch, so the copy always
			// matches the asset.
			if (typefaceFile.exists()) {
				typefaceFile.delete();
			}
			typefaceFile.createNewFile();
			OutputStream os = new FileOutputStream(typefaceFile);
			byte[] buffer = new byte[1024];
			int len = 0;    
			while ((len = fontStream.read(buffer)) != -1) {
				os.write(buffer, 0, len);    
			}    
			os.close();    
			fontStream.close(); 
			// The typeface is loaded from the copied file, not straight from the asset.
			LogicFace.typeface = Typeface.createFromFile(typefaceFile); 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
