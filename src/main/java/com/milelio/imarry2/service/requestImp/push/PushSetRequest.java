package com.milelio.imarry2.service.requestImp.push;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 
 * 设置推送
 *
 */
public class PushSetRequest extends Request{
	private Context context;
	
	public PushSetRequest(Context context){
		this.context=context;
	}
	
	private String createAPI(Object... params){
		String cmd="";
		String opt="";
		JSONObject svccont_obj = new JSONObject();
	
		cmd = "set";
		opt = "setPush";
		
		try {
			// The value is stored as whatever type the caller passes.
			svccont_obj.put("is_push", params[0]);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return getRequestUrl(cmd, opt, svccont_obj,context);
	}
	
	public void doJSONRequest(boolean needCancle,Object... params){
		try {
			sendPostRequest(createAPI(params), needCancle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
