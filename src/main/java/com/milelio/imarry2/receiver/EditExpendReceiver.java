/*
 * Forwards an edited ExpendDetails parcelable from a broadcast to one registered listener;
 * broadcasts arriving before a listener is set are dropped.
 */
package com.milelio.imarry2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milelio.imarry2.bean.ExpendDetails;

/**
 *<pre>
 * 文件名: EditExpendReceiver.java
 * 包名: com.milelio.imarry2.receiver
 * 说明: 编辑开销后会通知这个广播
 * </pre>
 */
public class EditExpendReceiver extends BroadcastReceiver {
    
    /**
     * Each setter call replaces the previous listener.
     */
    private onEditExpendListener onEditExpendListener;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (onEditExpendListener != null) {
            // The key here is "editdetails", unlike the "details" key read by AddExpendReceiver,
            // so the two receivers expect differently built intents.
            onEditExpendListener.onEditExpend((ExpendDetails)intent.getExtras().getParcelable("editdetails"));
        }
    }
    
    public void setOnEditExpendListener(EditExpendReceiver.onEditExpendListener onEditExpendListener) {
        this.onEditExpendListener = onEditExpendListener;
    }
    
    public interface onEditExpendListener {
        public void onEditExpend(ExpendDetails details);
    }
}
