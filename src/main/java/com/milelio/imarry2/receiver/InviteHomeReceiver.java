/*
 * Finishes the BaseInviteActivity given to its constructor whenever any broadcast reaches it,
 * whatever the intent's action or extras; which broadcasts arrive depends on how the receiver is
 * registered.
 */
package com.milelio.imarry2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milelio.imarry2.ui.activity.yhx.invite.BaseInviteActivity;

/**
 *<pre>
 * 文件名: InviteHomeReceiver.java
 * 包名: com.milelio.imarry2.receiver
 * 说明: 感应到home键退出邀请函页面。
 * </pre>
 */
public class InviteHomeReceiver extends BroadcastReceiver{
    
    private BaseInviteActivity context;
    
    public InviteHomeReceiver(BaseInviteActivity context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context.finish();
    }
}
