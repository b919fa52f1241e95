/*
 * Posts a "Table"/"editTablesUser" call carrying one table id and a guest's id, name and phone.
 * createAPI builds the JSON body, getRequestUrl wraps it and sendPostRequest sends it.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 修改 座位表 父
 * 
 * 
 */
public class EditSeatPRequest extends Request {

    @Override
    public void doJSONRequest(Context context, boolean needCancle, Object... params) {
	// Exceptions are printed and swallowed, so a failed build or post gives the caller no signal.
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
	String opt = "editTablesUser";
	try {
	    // Params are read by position: table_id, tablefriend_id, tablefriend_name,
	    // tablefriend_phone. With only three params the phone put throws, is printed, and the
	    // request still goes out without that key.
	    svccont_obj.put("table_id", params[0]);
	    svccont_obj.put("tablefriend_id", params[1]);
	    svccont_obj.put("tablefriend_name", params[2]);
	    svccont_obj.put("tablefriend_phone", params[3]);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return getRequestUrl(cmd, opt, svccont_obj, context);
    }

}
