/*
 * Fetches one task's details under "WeddingTask"/"detailTask", sending the current user's id and
 * the task id from param[0]. doJSONRequest builds the URL through createAPI and posts it.
 */
package com.milelio.imarry2.service.requestImp.task;

import android.content.Context;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 任务详情请求
 */
public class TaskDetailRequest extends Request {
    private Context context;

    public TaskDetailRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingTask";
        String opt = "detailTask";
        try {
            User user = UserLogic.getInstance(context).getUser();

            String user_id = "";
            if (user != null) {
                user_id = user.userid;
            }
            // user_id is put before task_id, so an empty param array still sends the user id, just
            // with no task_id.
            svccont_obj.put("user_id", user_id);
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
