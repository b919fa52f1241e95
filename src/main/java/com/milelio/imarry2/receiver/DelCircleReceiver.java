/*
 * Passes a string taken from a received broadcast to the single delete listener; nothing happens
 * when no listener is set.
 */
package com.milelio.imarry2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 删除帖子接收广播
 */
public class DelCircleReceiver extends BroadcastReceiver {
    
    private onDelCircleListener onDelCircleListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (onDelCircleListener != null) {
            // The value comes from the extras key "del"; a later setter call replaces the listener
            // that gets it.
            onDelCircleListener.onDelcircle(intent.getExtras().getString("del"));
        }
    }
    
    public void setonDelCircleListener(DelCircleReceiver.onDelCircleListener onDelCircleListener) {
        this.onDelCircleListener = onDelCircleListener;
    }
    
    public interface onDelCircleListener {
        /**
         * 删除帖子
         */
        public void onDelcircle(String del);
    }

}
