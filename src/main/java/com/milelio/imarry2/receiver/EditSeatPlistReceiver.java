/*
 * Passes a SeatP parcelable from a received broadcast to the single edit listener; if no listener
 * is set the broadcast is ignored.
 */
package com.milelio.imarry2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milelio.imarry2.bean.SeatP;

/**
 *<pre>
 * 文件名: EditSeatPlistReceiver.java
 * 包名: com.milelio.imarry2.receiver
 * 说明: 编辑席位成员后会通知这个广播
 * </pre>
 */
public class EditSeatPlistReceiver extends BroadcastReceiver {

    private onEditlistListener onEditlistListener;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (onEditlistListener != null) {
            // Unpacked only once a listener exists, from the extras key "sp"; the assignment to
            // SeatP relies on the generic return type of getParcelable.
            SeatP sp = intent.getExtras().getParcelable("sp");
            onEditlistListener.onEditlist(sp);
        }
    }
    
    public void setOnEditlistListener(EditSeatPlistReceiver.onEditlistListener onEditlistListener) {
        this.onEditlistListener = onEditlistListener;
    }
    
    public interface onEditlistListener {
        public void onEditlist(SeatP sp);
    }

}
