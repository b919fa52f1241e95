/*
 * Sends PersonalCenter/changePwd with params tel, user_id, password, code in that order.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 修改密码
 * 
 * 
 */
public class ChangepwdRequest extends Request {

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
	String cmd = "PersonalCenter";
	String opt = "changePwd";
	try {
	    svccont_obj.put("tel", params[0]);
	    // user_id is the second param, not the first; since it is set here, getRequestUrl keeps
	    // it, so the body carries a user_id even when no user is logged in.
	    svccont_obj.put("user_id", params[1]);
	    svccont_obj.put("password", params[2]);
	    svccont_obj.put("code", params[3]);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return getRequestUrl(cmd, opt, svccont_obj, context);
    }
}
