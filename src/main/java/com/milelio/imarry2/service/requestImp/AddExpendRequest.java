/*
 * Sends MarryAccount/addIncome with params read in order user_id, cash_num, name, notes.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 记账 新增
 * 
 * 
 */
public class AddExpendRequest extends Request {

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
	String opt = "addIncome";
	try {
	    // Because user_id is set from params[0], getRequestUrl keeps it over the logged-in id; if
	    // fewer than four params are given, the index error is printed and the body is sent with
	    // the keys put so far.
	    svccont_obj.put("user_id", params[0]);
	    svccont_obj.put("cash_num", params[1]);
	    svccont_obj.put("name", params[2]);
	    svccont_obj.put("notes", params[3]);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return getRequestUrl(cmd, opt, svccont_obj, context);
    }
}
