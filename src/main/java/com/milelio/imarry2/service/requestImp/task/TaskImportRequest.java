/*
 * Imports built-in tasks into the current user's list under "WeddingTask"/"importTask". param[0]
 * is passed as task_ids exactly as given, so its format is whatever the caller builds. createAPI
 * adds the user id, and doJSONRequest posts the URL.
 */
package com.milelio.imarry2.service.requestImp.task;

import android.content.Context;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 系统任务导入请求
 */
public class TaskImportRequest extends Request {
    private Context context;

    public TaskImportRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingTask";
        String opt = "importTask";
        try {
            // If param is empty, this put throws before the user lookup, and the body goes out
            // with neither field.
            svccont_obj.put("task_ids", param[0]);
            String user_id = "";
            User user = UserLogic.getInstance(context).getUser();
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
