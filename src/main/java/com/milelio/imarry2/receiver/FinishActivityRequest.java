/*
 * Turns any broadcast it receives into a call on the one OnActivityFinishListener set by its
 * owner, ignoring the intent's action and extras; with no listener set it does nothing, and each
 * setter call replaces the previous listener.
 */
package com.milelio.imarry2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FinishActivityRequest extends BroadcastReceiver {
	private OnActivityFinishListener onActivityFinishListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(onActivityFinishListener != null) {
			onActivityFinishListener.onActivityFinish();
		}
	}
	
	public void setOnActivityFinishListener(OnActivityFinishListener onActivityFinishListener) {
		this.onActivityFinishListener = onActivityFinishListener;
	}
	
	public interface OnActivityFinishListener {
		void onActivityFinish();
	}
	
}
