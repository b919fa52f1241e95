/*
 * Base activity that hides the title bar and slides every started activity in from the right and
 * every finished one out to the right. It also registers a FinishAllRequest receiver for the
 * "ACTION_FINISH_ALL" action, so each live subclass closes itself when that receiver calls
 * onFinish.
 */
package com.milelio.imarry2.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.milelio.imarry2.R;
import com.milelio.imarry2.receiver.FinishAllRequest;

public class BaseFragmentActivity extends FragmentActivity implements FinishAllRequest.OnFinishListener{

	protected FragmentManager fragmentManager=null;
	private FinishAllRequest receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before a content view is set, so subclasses must
		// call super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		receiver=new FinishAllRequest();
		receiver.setOnFinishListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_FINISH_ALL");
		registerReceiver(receiver, filter);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.frame_anim_base_slide_right_in,R.anim.frame_anim_base_slide_remain);
	}

	@Override
	public void finish() {
		// Plays no enter animation and slides the closing activity out to the right.
		overridePendingTransition(0,R.anim.frame_anim_base_slide_right_out);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		if(null!=receiver)
		unregisterReceiver(receiver);
	}

	@Override
	public void onFinish() {
		finish();
	}

}
