/*
 * Displays the invitation reply layout and adds no behaviour beyond what BaseInviteActivity
 * provides.
 */
package com.milelio.imarry2.ui.activity.yhx.invite;

import android.os.Bundle;

import com.milelio.imarry2.R;

public class InviteReplyActivity extends BaseInviteActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_reply);
	}
}
