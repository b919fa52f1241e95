/*
 * Shows the image file named by the "path" extra in a GestureImageView. BitmapFactory decodes it
 * at full size, and a failure toast appears when no bitmap comes back.
 */
package com.milelio.imarry2.ui.activity.yhx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.tools.ToastUtil;
import com.polites.android.GestureImageView;

public class DragImageViewActivity extends BaseActivity {

	GestureImageView gestureImageView;
	private String filePath="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drag_imageview);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		filePath = bundle.getString("path");
		initView();
	}

	private void initView(){
		gestureImageView = (GestureImageView)findViewById(R.id.image);
		Bitmap bitmap = null;
		// An OutOfMemoryError is swallowed, so an image too large to decode falls through to the
		// failure toast. A missing or unreadable file takes the same path, because decodeFile
		// returns null for it.
		try{
			bitmap = BitmapFactory.decodeFile(filePath);
		}catch(OutOfMemoryError e){
			
		}
		
		if(bitmap != null){
			gestureImageView.setImageBitmap(bitmap);
		} else {
		    ToastUtil.getInstance(this).showShotToast("图片加载失败");
		}
	}
}
