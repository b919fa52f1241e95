/*
 * Requests one page of items of a given type under "WeddingPurchase"/"purchasetList". Callers pass
 * the type id as param[0] and the page number as param[1]. createAPI adds a fixed page size and
 * the current user's id, and doJSONRequest posts the resulting URL.
 */
package com.milelio.imarry2.service.requestImp.shop;

import android.content.Context;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 商品列表
 */
public class ShopListRequest extends Request {
    private Context context;

    public ShopListRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingPurchase";
        String opt = "purchasetList";
        try {
            svccont_obj.put("type_id", param[0]);
            svccont_obj.put("page", param[1]);

            // Page size is fixed at 10 whatever the caller passes. If param holds only a type id,
            // the put of page throws and perpage and user_id are skipped as well.
            int shop_perpage = 10;
            String user_id = "";
            User user = UserLogic.getInstance(context).getUser();
            if (user != null) {
                user_id = user.userid;
            }

            svccont_obj.put("perpage", shop_perpage);
            svccont_obj.put("user_id", user_id);
        } catch (Exception e) {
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
