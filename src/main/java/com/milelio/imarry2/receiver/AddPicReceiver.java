/*
 * Hands a Pic parcelable from a received broadcast to the one listener set by setOnPicListener;
 * until a listener is set, broadcasts are dropped.
 */
package com.milelio.imarry2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milelio.imarry2.bean.Pic;

/**
 *<pre>
 * 文件名: AddPicReceiver.java
 * 包名: com.milelio.imarry2.receiver
 * 说明: 选择相册后通知这个广播
 * </pre>
 */
public class AddPicReceiver extends BroadcastReceiver {
    
    private onPicListener onPicListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (onPicListener != null) {
            // Reads the Pic from the extras key "pic", so senders must use that key.
            onPicListener.onPic((Pic)intent.getExtras().getParcelable("pic"));
        }
    }
    
    public void setOnPicListener(AddPicReceiver.onPicListener onPicListener) {
        this.onPicListener = onPicListener;
    }
    
    public interface onPicListener {
        public void onPic(Pic pic);
    }

}
