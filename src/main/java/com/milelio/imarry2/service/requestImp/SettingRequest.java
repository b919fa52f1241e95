package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.service.request.Request;
import com.milelio.imarry2.tools.AppUtil;

import org.json.JSONObject;

public class SettingRequest extends Request{
	/**
	 * getRequestUrl, UserLogic and AppUtil all read this; the no-argument constructor leaves it
	 * null.
	 */
	private  Context context;
	public SettingRequest(Context context){
		this.context=context;
	}
	
	public SettingRequest(){}

	private String createHelpAPI(Object... params){
		String cmd="";
		String opt="";
		JSONObject svccont_obj = new JSONObject();
	
		cmd = "massage";
		opt = "help";//无任何参数
		
		return getRequestUrl(cmd, opt, svccont_obj,context);
	}
	
	private String createVersionAPI(Object... params){
		JSONObject svccont_obj = new JSONObject();
	
		String cmd = "public";
		String opt = "getVersion";
		
		try {
			// The installed version name and the platform tag "android" are the only body fields
			// of this command.
			svccont_obj.put("version", AppUtil.getAppVersionName(context));
			svccont_obj.put("type", "android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return getRequestUrl(cmd, opt, svccont_obj,context);
	}
	
	private String createOpinionAPI(Object... params){
		JSONObject svccont_obj = new JSONObject();
	
		String cmd = "set";
		String opt = "setopinion";
		
		// With no stored user, user_id goes out as an empty string instead of failing.
		User user=UserLogic.getInstance(context).getUser();
		try {
			svccont_obj.put("user_id", user == null ? "" : user.userid);
			// params[0] is the feedback text; with no params this throws, the exception is
			// printed, and the request is sent without a remark.
			svccont_obj.put("remark", params[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getRequestUrl(cmd, opt, svccont_obj,context);
	}
	
	private String createAboutAPI(Object... params){
		JSONObject svccont_obj = new JSONObject();
	
		String cmd = "massage";
		String opt = "about";
		
		UserLogic.getInstance(context).getUser();
		return getRequestUrl(cmd, opt, svccont_obj,context);
	}
	
	private String createScoreAPI(Object... params){
		JSONObject svccont_obj = new JSONObject();
	
		String cmd = "Set";
		String opt = "score";
		
		UserLogic.getInstance(context).getUser();
		return getRequestUrl(cmd, opt, svccont_obj,context);
	}
	
	private String createAppAPI(Object... params){
		JSONObject svccont_obj = new JSONObject();
	
		String cmd = "recommend";
		String opt = "getapp";
		
		UserLogic.getInstance(context).getUser();
		return getRequestUrl(cmd, opt, svccont_obj,context);
	}
	
	
	public void doHelpJSONRequest(boolean needCancle,Object... params){
		try {
			// Passes null as the varargs array; the help builder reads no params, so nothing is
			// dereferenced.
			sendPostRequest(createHelpAPI(null), needCancle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void doVersionJSONRequest(boolean needCancle,Object... params){
		try {
			sendPostRequest(createVersionAPI(null), needCancle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void doAboutJSONRequest(boolean needCancle,Object... params){
		try {
			sendPostRequest(createAboutAPI(null), needCancle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void doScoreJSONRequest(boolean needCancle,Object... params){
		try {
			sendPostRequest(createScoreAPI(null), needCancle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void doOpinionJSONRequest(boolean needCancle,Object... params){
		try {
			sendPostRequest(createOpinionAPI(params), needCancle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void doAppJSONRequest(boolean needCancle,Object... params){
		try {
			sendPostRequest(createAppAPI(null), needCancle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
