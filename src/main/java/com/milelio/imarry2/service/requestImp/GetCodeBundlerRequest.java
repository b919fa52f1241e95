/*
 * Works like the password-code request but with opt "bindGetCode". The phone in params[0] becomes
 * the "tel" field, which getRequestUrl wraps before sendPostRequest posts it.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 修改绑定手机 获取 code
 */
public class GetCodeBundlerRequest extends Request {

    @Override
    public void doJSONRequest(Context context, boolean needCancle, Object... params) {
	// Any exception here ends in printStackTrace only.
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
	String opt = "bindGetCode";
	try {
	    // With no params the index throws and is caught just below, and an empty body is still
	    // sent.
	    svccont_obj.put("tel", params[0]);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return getRequestUrl(cmd, opt, svccont_obj, context);
    }
}
