/*
 * Sends the massage/about call with an empty JSON body, so the only field getRequestUrl may add is
 * the logged-in user's user_id.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 关于我们
 * 
 * 
 */
public class AboutUsRequest extends Request {

    /**
     * Only the Context overload is overridden; the no-Context doJSONRequest inherited from Request
     * sends nothing.
     */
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
	String cmd = "massage";
	String opt = "about";
	return getRequestUrl(cmd, opt, svccont_obj, context);
    }
}
