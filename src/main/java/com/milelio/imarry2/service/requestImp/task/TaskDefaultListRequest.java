/*
 * Fetches the built-in task list one page at a time under "WeddingTask"/"systemTask". Only the
 * page number from param[0] and a fixed page size are sent, with no user id.
 */
package com.milelio.imarry2.service.requestImp.task;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 获取系统任务请求
 */
public class TaskDefaultListRequest extends Request {
    private Context context;

    public TaskDefaultListRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingTask";
        String opt = "systemTask";
        try {
            svccont_obj.put("page", param[0]);

            // The page size of 10 is put after page, so it is skipped when param is empty.
            int retrieve_task_list_per_page = 10;
            svccont_obj.put("perpage", retrieve_task_list_per_page);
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
