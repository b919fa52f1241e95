/*
 * Forwards a Wedding parcelable from a received broadcast to one listener set through
 * setOnSocialListener, doing nothing while no listener is set.
 */
package com.milelio.imarry2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milelio.imarry2.bean.Wedding;

/**
 *<pre>
 * 文件名: SocialReceiver.java
 * 包名: com.milelio.imarry2.receiver
 * 说明: 更新社群列表
 * </pre>
 */
public class SocialReceiver extends BroadcastReceiver {
    private onSocialListener onSocialListener;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (onSocialListener != null) {
            // Senders must place the Wedding under the extras key "wed"; a later setter call
            // redirects it to the new listener.
            onSocialListener.onSocial((Wedding)intent.getExtras().getParcelable("wed"));
        }
    }
    
    public void setOnSocialListener(SocialReceiver.onSocialListener onSocialListener) {
        this.onSocialListener = onSocialListener;
    }
    
    public interface onSocialListener {
        public void onSocial(Wedding wed);
    }

}
