/*
 * Fetches the top-level item categories under "WeddingPurchase"/"getGoodTypes". createAPI ignores
 * its parameters and sends an empty JSON body, so no user id is included. doJSONRequest posts the
 * URL and only prints any exception.
 */
package com.milelio.imarry2.service.requestImp.shop;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 商品一级目录
 */
public class ShopTypeListRequest extends Request {
    private Context context;

    public ShopTypeListRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "WeddingPurchase";
        String opt = "getGoodTypes";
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
