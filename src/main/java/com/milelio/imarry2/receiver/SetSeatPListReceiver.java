/*
 * Relays a newly added SeatP parcelable from a broadcast to the single listener set by
 * setOnSetlistListener; broadcasts are ignored while it is null.
 */
package com.milelio.imarry2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milelio.imarry2.bean.SeatP;

/**
 *<pre>
 * 文件名: SetSeatPListReceiver.java
 * 包名: com.milelio.imarry2.receiver
 * 说明: 添加席位成员后会通知这个广播
 * </pre>
 */
public class SetSeatPListReceiver extends BroadcastReceiver {

    private onSetlistListener onSetlistListener;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (onSetlistListener != null) {
            // Reads the extras key "sp", the same key the delete and edit seat receivers read from
            // their intents.
            onSetlistListener.onSetlist((SeatP)intent.getExtras().getParcelable("sp"));
        }
    }
    
    public void setOnSetlistListener(SetSeatPListReceiver.onSetlistListener onSetlistListener) {
        this.onSetlistListener = onSetlistListener;
    }
    
    public interface onSetlistListener {
        public void onSetlist(SeatP sp);
    }

}
