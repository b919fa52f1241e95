/*
 * Saves the wedding date under "WeddingTask"/"addMarryDate", sending the date from param[0], an
 * empty introduction and the current user's id. doJSONRequest builds the URL through createAPI and
 * posts it.
 */
package com.milelio.imarry2.service.requestImp.task;

import android.content.Context;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 设置结婚日期请求
 */
public class TaskSetMarryDateRequest extends Request {
    private Context context;

    public TaskSetMarryDateRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingTask";
        String opt = "addMarryDate";
        try {
            // An empty param array throws here, leaving an empty body with no date, introduction
            // or user id.
            svccont_obj.put("marry_date", param[0]);

            // When reached, introduction is put as an empty string, and nothing in param can set
            // it.
            svccont_obj.put("introduction", "");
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
