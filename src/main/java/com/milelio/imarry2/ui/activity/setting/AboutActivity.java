/*
 * Shows an "about" image: onCreate reads the "about" string from the launching Intent's extras,
 * then initView passes it to BitmapLoader, which loads it into the ImageView and uses aboutus_bg
 * as both the placeholder and the fallback image.
 */
package com.milelio.imarry2.ui.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.tools.BitmapLoader;

public class AboutActivity extends Activity {

	private Context context;
	private ImageView img;
	private String about="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		context=this;
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The launching Intent must carry extras that include "about", because getExtras returns
		// null when no extras were put.
		about=bundle.getString("about");
		initView();
	}
	
	private void initView(){
		img = (ImageView) findViewById(R.id.txt);
		Log.e("loag", about+"--");
		BitmapLoader.getInstance(context).loadImg(img, about, R.drawable.aboutus_bg, R.drawable.aboutus_bg);
	}

}
