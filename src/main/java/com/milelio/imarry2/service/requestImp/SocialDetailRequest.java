package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

public class SocialDetailRequest extends Request{
	private String createAPI(Context context,Object... params){
		String cmd="";
		String opt="";
		JSONObject svccont_obj = new JSONObject();
	
		cmd = "WeddingSocial";
		opt = "socialDetail";
		
		try {
			svccont_obj.put("detail_id", params[0]);
			svccont_obj.put("page", params[1]);
			// The page size is fixed at 10, so callers pass only the page number.
			svccont_obj.put("perpage", 10);// 每页显示的条数

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return getRequestUrl(cmd, opt, svccont_obj,context);
	}
	
	public void doJSONRequest(Context context,boolean needCancle,Object... params){
		try {
			sendPostRequest(createAPI(context,params), needCancle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
