/*
 * Deletes a task under "WeddingTask"/"delTask", sending the task id from param[0] together with
 * the current user's id. doJSONRequest builds the URL through createAPI and posts it.
 */
package com.milelio.imarry2.service.requestImp.task;

import android.content.Context;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 删除任务请求
 */
public class TaskDeleteRequest extends Request {
    private Context context;

    public TaskDeleteRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingTask";
        String opt = "delTask";
        try {
            // task_id is read before the user lookup, so an empty param array skips the lookup and
            // neither field is sent.
            svccont_obj.put("task_id", param[0]);
            User user = UserLogic.getInstance(context).getUser();

            // When getUser returns null, the id is sent as an empty string rather than left out.
            String user_id = "";
            if (user != null) {
                user_id = user.userid;
            }
            svccont_obj.put("user_id", user_id);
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
