/*
 * Lists interactions page by page under "WeddingInteract"/"interactList". createAPI sends the
 * current user's id, a page size of 10 and the page number from param[0], and doJSONRequest posts
 * the URL.
 */
package com.milelio.imarry2.service.requestImp.space;

import android.content.Context;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 互动列表请求
 */
public class SpaceListRequest extends Request {
    private Context context;

    public SpaceListRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingInteract";
        String opt = "interactList";
        try {
            User user = UserLogic.getInstance(context).getUser();
            String user_id = "";
            if (user != null) {
                user_id = user.userid;
            }
            // user_id and perpage go in before the page read, so an empty param array still sends
            // both, just without page.
            svccont_obj.put("user_id", user_id);
            svccont_obj.put("perpage", 10);
            svccont_obj.put("page", param[0]);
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
