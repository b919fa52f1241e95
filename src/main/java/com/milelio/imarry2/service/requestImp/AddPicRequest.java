/*
 * Sends MarryPhotos/addAlbum with params user_id, album_name, is_marry in that order.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 新建相册
 * 
 * 
 */
public class AddPicRequest extends Request {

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
	String cmd = "MarryPhotos";
	String opt = "addAlbum";
	try {
	    // An explicit user_id here keeps getRequestUrl from adding the logged-in user's; a short
	    // params array leaves the later keys out after the caught index exception.
	    svccont_obj.put("user_id", params[0]);
	    svccont_obj.put("album_name", params[1]);
	    svccont_obj.put("is_marry", params[2]);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return getRequestUrl(cmd, opt, svccont_obj, context);
    }
}
