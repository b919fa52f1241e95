/*
 * Forwards an ExpendDetails parcelable from a received broadcast to a single listener, which the
 * owner sets after creating and registering the receiver; with no listener set, broadcasts are
 * ignored.
 */
package com.milelio.imarry2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milelio.imarry2.bean.ExpendDetails;

/**
 *<pre>
 * 文件名: AddExpendReceiver.java
 * 包名: com.milelio.imarry2.receiver
 * 说明: 添加花费后通知这个广播
 * </pre>
 */
public class AddExpendReceiver extends BroadcastReceiver {

    private onAddExpendListener onAddExpendListener;
     
    @Override
    public void onReceive(Context context, Intent intent) {
        if (onAddExpendListener != null) {
            // The sender must put the parcelable in the intent extras under the key "details".
            onAddExpendListener.onAddExpend((ExpendDetails) intent.getExtras().getParcelable("details"));
        }
    }
    
    public void setOnAddExpendListener(AddExpendReceiver.onAddExpendListener onAddExpendListener) {
        this.onAddExpendListener = onAddExpendListener;
    }
    
    public interface onAddExpendListener {
        public void onAddExpend(ExpendDetails details);
    }
}
