/*
 * Posts a "WeddingPurchase"/"collectItem" call whose body holds a type id and a user id, taken
 * from params in that order.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 采购指南 明细 某条定制 获取列表
 * 
 * 
 */
public class GetPurchasetListRequest extends Request {

    @Override
    public void doJSONRequest(Context context, boolean needCancle, Object... params) {
	// Errors are printed and dropped.
	try {
	    String api = createAPI(context, params);
	    sendPostRequest(api, needCancle);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private String createAPI(Context context, Object... params) {
	JSONObject svccont_obj = new JSONObject();
	String cmd = "WeddingPurchase";
	String opt = "collectItem";
	try {
	    // type_id comes first and user_id second, the reverse of the user-first order in the list
	    // requests. For example, params (3, "42") give type_id 3 and user_id "42".
	    svccont_obj.put("type_id", params[0]);
	    svccont_obj.put("user_id", params[1]);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return getRequestUrl(cmd, opt, svccont_obj, context);
    }

}
