/*
 * Sends MarryPhotos/delAlbumPhoto with params img_id then album_id.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 删除相册中的图片
 * 
 * 
 */
public class DelPicinRequest extends Request {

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
	String opt = "delAlbumPhoto";
	try {
	    // album_id is the second param here, while DelPicRequest takes it first; user_id is added
	    // by getRequestUrl from the logged-in user.
	    svccont_obj.put("img_id", params[0]);
	    svccont_obj.put("album_id", params[1]);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return getRequestUrl(cmd, opt, svccont_obj, context);
    }
}
