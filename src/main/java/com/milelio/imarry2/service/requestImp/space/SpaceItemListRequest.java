/*
 * Pages through the replies of one interaction under "WeddingInteract"/"responseList". param[0] is
 * the interaction id and param[1] the page. createAPI adds the user id and a page size of 10
 * before doJSONRequest posts the URL.
 */
package com.milelio.imarry2.service.requestImp.space;

import android.content.Context;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 留言列表
 */
public class SpaceItemListRequest extends Request {
    private Context context;

    public SpaceItemListRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingInteract";
        String opt = "responseList";
        try {
            String user_id = "";
            User user = UserLogic.getInstance(context).getUser();
            if (user != null) {
                user_id = user.userid;
            }
            // user_id and perpage are put after the two param reads, so a short param array drops
            // them as well. For example, params {5} send only interact_id 5.
            svccont_obj.put("interact_id", param[0]);
            svccont_obj.put("page", param[1]);
            svccont_obj.put("user_id", user_id);
            svccont_obj.put("perpage", 10);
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
