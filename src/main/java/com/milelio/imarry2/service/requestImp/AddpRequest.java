/*
 * Sends Table/addTablesUser with params table_id, tablefriend_name, tablefriend_phone in that
 * order.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 座位表 桌位添加宾客
 * 
 * 
 */
public class AddpRequest extends Request {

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
	String cmd = "Table";
	String opt = "addTablesUser";
	try {
	    // user_id is not set here; getRequestUrl fills it from the logged-in user when the Context
	    // is non-null. Missing params end the puts early without stopping the send.
	    svccont_obj.put("table_id", params[0]);
	    svccont_obj.put("tablefriend_name", params[1]);
	    svccont_obj.put("tablefriend_phone", params[2]);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return getRequestUrl(cmd, opt, svccont_obj, context);
    }
}
