/*
 * Registers an account through "user"/"register". The phone, password and code from params go into
 * JSON, which is DES-encrypted with Constant.DES_KEY, URL-encoded and appended as APIDATA to a
 * hand-built query string.
 */
package com.milelio.imarry2.service.requestImp;

import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.service.request.Request;
import com.milelio.imarry2.tools.des.DES;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 注册新帐户
 * 
 * 
 */
public class RegisterRequest extends Request {

    @Override
    public void doJSONRequest(boolean needCancle, Object... params) {
	// Any exception is printed, and the caller is not told.
	try {
	    String api = createAPI(params);
	    sendPostRequest(api, needCancle);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private String createAPI(Object... params) {
	JSONObject svccont_obj = new JSONObject();
	String cmd = "user";
	String opt = "register";
	try {
	    svccont_obj.put("tel", params[0]);
	    // The password key is "pwd" here, while the reset request sends "password".
	    svccont_obj.put("pwd", params[1]);
	    svccont_obj.put("code", params[2]);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// The request does not go through getRequestUrl, so no context is needed.
	return "cmd=" + cmd + "&opt=" + opt + "&APIDATA="
		+ URLEncoder.encode(DES.encryptDES(svccont_obj.toString(), Constant.DES_KEY));
    }

}
