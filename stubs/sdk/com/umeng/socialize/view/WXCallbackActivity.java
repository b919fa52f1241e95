/*
 * Stand-in for the Umeng social SDK: the activity WeChat calls back into (app/wxapi/WXEntryActivity
 * extends it). There is no WeChat SDK here to hand a response to, so it closes at once.
 */
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
