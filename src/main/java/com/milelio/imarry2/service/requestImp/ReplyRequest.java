/*
 * Posts a reply to a wedding social item: createAPI puts params[0], params[1] and params[2] as
 * detail_id, replyer_id and content into the body of the WeddingSocial/socialReply command, and
 * doJSONRequest posts the URL that getRequestUrl builds from it.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

public class ReplyRequest extends Request{
	
	private String createAPI(Context context,Object... params){
		String cmd="";
		String opt="";
		JSONObject svccont_obj = new JSONObject();
	
		cmd = "WeddingSocial";
		opt = "socialReply";
		
		try {
			svccont_obj.put("detail_id", params[0]);
		
			svccont_obj.put("replyer_id", params[1]);
			
			svccont_obj.put("content", params[2]);


		} catch (Exception e) {
			// If too few params are passed, the exception is only printed here, and the request is
			// still sent with just the fields put so far.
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
