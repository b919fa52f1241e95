/*
 * Requests one page of the "WeddingSocial"/"socialList" list filtered by the type in params[0],
 * for the user in params[1], at the page in params[2].
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 我要晒 根据type 获取列表
 */
public class GetWeddingRequest extends Request {

	@Override
	public void doJSONRequest(Context context, boolean needCancle,
			Object... params) {
		// Errors are printed and swallowed.
		try {
			String api = createAPI(context, params);
			sendPostRequest(api, needCancle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String createAPI(Context context, Object... params) {
		JSONObject svccont_obj = new JSONObject();
		String cmd = "WeddingSocial";
		String opt = "socialList";
		try {
			svccont_obj.put("type", params[0]);
			svccont_obj.put("user_id", params[1]);
			svccont_obj.put("page", params[2]);
			// The page size is fixed at 10, so a fourth param would be ignored.
			svccont_obj.put("perpage", 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getRequestUrl(cmd, opt, svccont_obj, context);
	}

}
