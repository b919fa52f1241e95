package com.milelio.imarry2.service.requestImp;

import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.service.request.Request;
import com.milelio.imarry2.tools.des.DES;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ThridLoginRequest extends Request{
	
	/**
	 * Expects params as id, token, type, in that order; login_type is always "1".
	 */
	private String createAPI(Object... params){
		String cmd="";
		String opt="";
		JSONObject svccont_obj = new JSONObject();
	
		cmd = "user";
		opt = "thirdLogin";
		
		try {
			svccont_obj.put("id", params[0]);
		
			svccont_obj.put("token", params[1]);
			
			svccont_obj.put("type", params[2]);
			svccont_obj.put("login_type", "1");

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Builds the query by hand instead of using getRequestUrl. The JSON is DES-encrypted with
		// Constant.DES_KEY, then URL-encoded.
		return "cmd=" + cmd + "&opt=" + opt + "&APIDATA="
		+ URLEncoder.encode(DES.encryptDES(svccont_obj.toString(),Constant.DES_KEY));
	}
	
	public void doJSONRequest(boolean needCancle,Object... params){
		try {
			sendPostRequest(createAPI(params), needCancle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
