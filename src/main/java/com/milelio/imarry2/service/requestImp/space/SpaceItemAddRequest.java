/*
 * Joins an interaction by invite code under "WeddingInteract"/"joinInteract". createAPI reads the
 * current user and puts the invite code from param[0] and the user id into a JSON body.
 * doJSONRequest then posts the URL built from it.
 */
package com.milelio.imarry2.service.requestImp.space;

import android.content.Context;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 添加邀请码
 */
public class SpaceItemAddRequest extends Request {
    private Context context;

    public SpaceItemAddRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingInteract";
        String opt = "joinInteract";
        try {
            // The user id stays an empty string when getUser returns null, so the request still
            // goes out without a signed-in user.
            String user_id = "";
            User user = UserLogic.getInstance(context).getUser();
            if (user != null) {
                user_id = user.userid;
            }
            // The user lookup runs first, so an empty param array fails here and neither
            // invite_code nor user_id reaches the body.
            svccont_obj.put("invite_code", param[0]);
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
