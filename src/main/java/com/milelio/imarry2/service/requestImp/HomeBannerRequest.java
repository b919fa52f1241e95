/*
 * Posts an "Ad"/"banner" call with an empty JSON body. It uses the context given to the
 * constructor rather than one passed per call.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 首页广告栏
 * 
 * 
 */
public class HomeBannerRequest extends Request {
    /**
     * Set once by the constructor and handed to getRequestUrl on every doJSONRequest call.
     */
    private Context context;

    public HomeBannerRequest(Context context) {
	this.context = context;
    }

    @Override
    public void doJSONRequest(boolean needCancle, Object... params) {
	try {
	    String api = createAPI(context, params);
	    sendPostRequest(api, needCancle);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private String createAPI(Context context, Object... params) {
	JSONObject svccont_obj = new JSONObject();
	String cmd = "Ad";
	String opt = "banner";
	return getRequestUrl(cmd, opt, svccont_obj, context);
    }

}
