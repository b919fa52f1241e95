/*
 * Posts a "User"/"login" call whose JSON body holds the phone and password from params[0] and
 * params[1] plus a fixed login_type. createAPI builds it, getRequestUrl wraps it and
 * sendPostRequest sends it.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 登录
 * 
 * 
 */
public class LoginRequest extends Request {
    private Context context;

    public LoginRequest(Context context) {
	this.context = context;
    }

    @Override
    public void doJSONRequest(Context context, boolean needCancle, Object... params) {
	// createAPI is given the context argument of this call. Exceptions are printed only.
	try {
	    String api = createAPI(context, params);
	    sendPostRequest(api, needCancle);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private String createAPI(Context context, Object... params) {
	JSONObject svccont_obj = new JSONObject();
	String cmd = "User";
	String opt = "login";
	try {
	    svccont_obj.put("tel", params[0]);
	    svccont_obj.put("pwd", params[1]);
	    // login_type is always the string "1", not a number, and the caller cannot set it.
	    svccont_obj.put("login_type", "1");
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return getRequestUrl(cmd, opt, svccont_obj, context);
    }

}
