/*
 * Deletes one reply within an interaction under "WeddingInteract"/"delResponse". Callers pass the
 * reply id and then the interaction id. createAPI adds the current user's id, and doJSONRequest
 * posts the URL built from the body.
 */
package com.milelio.imarry2.service.requestImp.space;

import android.content.Context;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 删除留言
 */
public class SpaceItemDeleteRequest extends Request {
    private Context context;

    public SpaceItemDeleteRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingInteract";
        String opt = "delResponse";
        try {
            String user_id = "";
            User user = UserLogic.getInstance(context).getUser();
            if (user != null) {
                user_id = user.userid;
            }
            // Order matters: param[0] is response_id and param[1] is interact_id. With only one
            // element the second put throws, leaving response_id but no interact_id or user_id.
            svccont_obj.put("response_id", param[0]);
            svccont_obj.put("interact_id", param[1]);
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
