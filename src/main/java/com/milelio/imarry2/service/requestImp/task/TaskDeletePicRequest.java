/*
 * Deletes one image by id under "WeddingTask"/"delImg", sending only img_id from param[0] and no
 * user id. doJSONRequest builds the URL through createAPI and posts it, printing any exception
 * rather than rethrowing it.
 */
package com.milelio.imarry2.service.requestImp.task;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 删除图片请求
 */
public class TaskDeletePicRequest extends Request {
    private Context context;

    public TaskDeletePicRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingTask";
        String opt = "delImg";
        try {
            // With an empty param array this put throws and the catch prints it. getRequestUrl
            // still runs, so a request with an empty body is posted.
            svccont_obj.put("img_id", param[0]);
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
