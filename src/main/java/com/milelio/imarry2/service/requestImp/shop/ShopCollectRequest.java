/*
 * Builds and posts a request under command "WeddingPurchase", option "collectItem", marking an
 * item as collected for the current user. doJSONRequest turns its param array into a JSON body
 * through createAPI, which adds the signed-in user's id, and hands the URL from getRequestUrl to
 * sendPostRequest.
 */
package com.milelio.imarry2.service.requestImp.shop;

import android.content.Context;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 收藏商品
 */
public class ShopCollectRequest extends Request {
    private Context context;

    public ShopCollectRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingPurchase";
        String opt = "collectItem";
        try {
            // param[0] becomes detail_id. If the array is empty, the exception skips the user
            // lookup too, so the body goes out with neither field.
            svccont_obj.put("detail_id", param[0]);

            String user_id = "";
            User user = UserLogic.getInstance(context).getUser();
            if (user != null) {
                user_id = user.userid;
            }
            svccont_obj.put("user_id", user_id);
        } catch (Exception e) {
        }
        return getRequestUrl(cmd, opt, svccont_obj, context);
    }

    @Override
    public void doJSONRequest(boolean mCancelable, Object... param) {
        // Any exception from building the URL or posting is printed and absorbed here, so callers
        // get no failure signal from this method.
        try {
            sendPostRequest(createAPI(param), mCancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
