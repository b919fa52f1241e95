/*
 * Turns every received broadcast into one call on the OnFinishListener set by its owner, without
 * reading the intent; broadcasts are dropped while that listener is null.
 */
package com.milelio.imarry2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FinishAllRequest extends BroadcastReceiver {
	private OnFinishListener onFinishListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(onFinishListener != null) {
			onFinishListener.onFinish();
		}
	}
	
	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}
	
	public interface OnFinishListener {
		void onFinish();
	}
	
}
