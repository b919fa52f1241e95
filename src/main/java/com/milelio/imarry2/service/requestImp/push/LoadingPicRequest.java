package com.milelio.imarry2.service.requestImp.push;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

public class LoadingPicRequest extends Request{
	private Context context;
	
	public LoadingPicRequest(Context context){
		this.context=context;
	}
	
	/**
	 * The request body is always an empty JSON object. Params are accepted but never read.
	 */
	private String createAPI(Object... params){
		String cmd="";
		String opt="";
		JSONObject svccont_obj = new JSONObject();
	
		cmd = "Public";
		opt = "getLoading";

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
