/*
 * Relays a SeatP parcelable from a received broadcast to one listener set through
 * setOnDellistListener, and ignores the broadcast while that listener is null.
 */
package com.milelio.imarry2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milelio.imarry2.bean.SeatP;

/**
 *<pre>
 * 文件名: DelSeatPReceiver.java
 * 包名: com.milelio.imarry2.receiver
 * 说明: 删除一条席位成员后通知这个广播
 * </pre>
 */
public class DelSeatPReceiver extends BroadcastReceiver {
    
    private onDellistListener onDellistListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (onDellistListener != null) {
            // Senders must put the SeatP under the key "sp", the same key the add and edit seat
            // receivers read.
            onDellistListener.onDellist((SeatP)intent.getExtras().getParcelable("sp"));
        }
    }
    
    public void setOnDellistListener(DelSeatPReceiver.onDellistListener onDellistListener) {
        this.onDellistListener = onDellistListener;
    }
    
    public interface onDellistListener {
        public void onDellist(SeatP sp);
    }
}
