package com.milelio.imarry2.service.requestImp.ring;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

public class RingListRequest extends Request {
	private Context context;
	public RingListRequest(Context context){
		this.context=context;
		
	}
	
	private String createAPI(Object... params){
		String cmd="";
		String opt="";
		JSONObject svccont_obj = new JSONObject();
	
		cmd = "SelectDiamond";
		opt = "ringList";
		
		try {
			svccont_obj.put("page", params[0]);
			svccont_obj.put("perpage",10);

		} catch (Exception e) {
			// Without params[0], neither page nor perpage is put, because the throw comes first.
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
