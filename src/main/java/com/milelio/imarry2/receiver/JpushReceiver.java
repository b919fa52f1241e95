/*
 * Handles JPush broadcasts by action: received messages and notifications are only logged,
 * registration and rich-push callbacks do nothing, and an opened notification has its JSON extra
 * parsed for a task_id. When a user is stored locally, that task_id opens TaskEditActivity marked
 * as coming from a push; otherwise LoadingActivity is started instead.
 */
package com.milelio.imarry2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.ui.activity.yhx.LoadingActivity;
import com.milelio.imarry2.ui.activity.yhx.task.TaskEditActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
    private String TAG = "JpushReceiver";
    /**
     * Holds the extra string of the last opened notification; it is overwritten on each open and
     * only passed on to getNotification.
     */
    private String content = "";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {// 注册广播
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtil.LOGE("推送消息" + TAG, JPushInterface.ACTION_MESSAGE_RECEIVED);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtil.LOGE("推送通知" + TAG, JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            content = bundle.getString(JPushInterface.EXTRA_EXTRA);
            getNotification(context, content);
            LogUtil.LOGE("点击通知栏" + TAG, JPushInterface.ACTION_NOTIFICATION_OPENED);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        }
    }

    private void getNotification(Context context, String content) {
        LogUtil.LOGI("=========================推送信息", content);
        // Null or empty extras skip parsing, so tapping a notification without extras opens
        // nothing.
        if (!TextUtils.isEmpty(content)) {
            JSONObject json;
            try {
                json = new JSONObject(content);
                // A missing "task_id" key makes getString throw, which the catch below prints, so
                // no screen opens; for {"task_id":"42"} the value "42" is passed on.
                String task_id = json.getString("task_id");
                User user = UserLogic.getInstance(context).getUser();
                if (user != null) {
                    Intent intent = new Intent(context,TaskEditActivity.class);
                    intent.putExtra("is_jpush", true);
                    intent.putExtra("task_id", task_id);
                    // A receiver's context is not an activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context,LoadingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
