/*
 * Base class for the invitation pages. Each instance registers an InviteHomeReceiver for
 * ACTION_INVITE_HOME in onCreate and unregisters it in onDestroy, so one broadcast from
 * Util.goInviteHome closes every open invitation page.
 */
package com.milelio.imarry2.ui.activity.yhx.invite;

import android.content.IntentFilter;
import android.os.Bundle;

import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.receiver.InviteHomeReceiver;

/**
 * 邀请函页面的基类：收到 Util.goInviteHome 发出的广播后关闭自己，回到邀请函之前的页面。
 */
public class BaseInviteActivity extends BaseActivity {

	/** Util.goInviteHome 发送的广播 */
	public static final String ACTION_INVITE_HOME = "ACTION_INVITE_HOME";

	private InviteHomeReceiver inviteHomeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inviteHomeReceiver = new InviteHomeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_INVITE_HOME);
		// Registered after super.onCreate, so the receiver exists only while this page does.
		registerReceiver(inviteHomeReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 接收者强引用本页面，必须在销毁时注销
		if (inviteHomeReceiver != null) {
			unregisterReceiver(inviteHomeReceiver);
			inviteHomeReceiver = null;
		}
	}
}
