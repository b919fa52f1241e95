package com.milelio.imarry2.service.requestImp.ring;

import android.content.Context;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

public class RingCollectRequest extends Request {
	private Context context;
	public RingCollectRequest(Context context){
		this.context=context;
		
	}
	
	private String createAPI(Object... params){
		String cmd="";
		String opt="";
		JSONObject svccont_obj = new JSONObject();
	
		cmd = "SelectDiamond";
		opt = "collectRing";
		
		try {
			User user=UserLogic.getInstance(context).getUser();
			// This stays empty when no user is stored, so the request is still sent with a blank
			// user_id.
			String user_id="";
			if(user!=null){
				user_id=user.userid;
			}
			
			svccont_obj.put("ring_id", params[0]);
			svccont_obj.put("user_id", user_id);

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
