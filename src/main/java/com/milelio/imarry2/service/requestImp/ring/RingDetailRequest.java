package com.milelio.imarry2.service.requestImp.ring;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

public class RingDetailRequest extends Request {
	private Context context;
	public RingDetailRequest(Context context){
		this.context=context;
		
	}
	
	private String createAPI(Object... params){
		String cmd="";
		String opt="";
		JSONObject svccont_obj = new JSONObject();
	
		cmd = "SelectDiamond";
		opt = "ringDetail";
		
		try {
			// With no params this throws, the exception is printed, and the request goes out with
			// an empty body.
			svccont_obj.put("ring_id", params[0]);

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
