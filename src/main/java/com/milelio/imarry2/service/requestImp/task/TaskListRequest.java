/*
 * Pages through the current user's tasks of one type under "WeddingTask"/"taskList". param[0] is
 * the type and param[1] the page. createAPI adds a page size of 10 and the user id, and
 * doJSONRequest posts the URL.
 */
package com.milelio.imarry2.service.requestImp.task;

import android.content.Context;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 任务列表请求
 */
public class TaskListRequest extends Request {
    private Context context;

    public TaskListRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingTask";
        String opt = "taskList";
        try {
            User user = UserLogic.getInstance(context).getUser();

            String user_id = "";
            if (user != null) {
                user_id = user.userid;
            }

            // Both param reads come before perpage and user_id. So params {2} send only type 2 and
            // drop page, perpage and user_id.
            svccont_obj.put("type", param[0]);
            svccont_obj.put("page", param[1]);
            int retrieve_task_list_per_page = 10;
            svccont_obj.put("perpage", retrieve_task_list_per_page);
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
