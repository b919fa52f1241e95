/*
 * Deletes the recording attached to a task under "WeddingTask"/"delTaping". The key sent is
 * task_id taken from param[0], not a recording id, and no user id is sent.
 */
package com.milelio.imarry2.service.requestImp.task;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 删除录音请求
 */
public class TaskDeleteRecodeRequest extends Request {
    private Context context;

    public TaskDeleteRecodeRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingTask";
        String opt = "delTaping";
        try {
            // An empty param array makes this put throw. The catch prints it, and the request is
            // posted with an empty body.
            svccont_obj.put("task_id", param[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getRequestUrl(cmd, opt, svccont_obj, context);
    }

    @Override
    public void doJSONRequest(boolean mCancelable, Object... param) {
        try {
            sendPostRequest(createAPI(param), mCancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
