/*
 * Posts a reply to an interaction under "WeddingInteract"/"interactResponse". It does not look up
 * the current user, so the three values in param supply everything sent.
 */
package com.milelio.imarry2.service.requestImp.space;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 回复留言
 */
public class SpaceItemReplyRequest extends Request {
    private Context context;

    public SpaceItemReplyRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingInteract";
        String opt = "interactResponse";
        try {
            // Expects interact_id, replyer_id and content in that order. Any missing trailing
            // value is left out of the body, because the failing put ends the try block before the
            // remaining puts.
            svccont_obj.put("interact_id", param[0]);
            svccont_obj.put("replyer_id", param[1]);
            svccont_obj.put("content", param[2]);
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
