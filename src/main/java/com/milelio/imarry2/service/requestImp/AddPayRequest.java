/*
 * Sends MarryAccount/addPay with params read in order user_id, pay_num, pay_name, desc, pay_time.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 支出管理 添加
 * 
 * 
 */
public class AddPayRequest extends Request {

    @Override
    public void doJSONRequest(Context context, boolean needCancle, Object... params) {
	try {
	    String api = createAPI(context, params);
	    sendPostRequest(api, needCancle);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private String createAPI(Context context, Object... params) {
	JSONObject svccont_obj = new JSONObject();
	String cmd = "MarryAccount";
	String opt = "addPay";
	try {
	    // params[0] fills user_id, so getRequestUrl leaves it as given; missing trailing params
	    // stop the puts at that index and the body is sent with what was set.
	    svccont_obj.put("user_id", params[0]);
	    svccont_obj.put("pay_num", params[1]);
	    svccont_obj.put("pay_name", params[2]);
	    svccont_obj.put("desc", params[3]);
	    svccont_obj.put("pay_time", params[4]);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return getRequestUrl(cmd, opt, svccont_obj, context);
    }
}
