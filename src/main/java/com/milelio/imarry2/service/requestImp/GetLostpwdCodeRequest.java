/*
 * Requests a password-recovery code through "user"/"lostpwdGetCode" and builds the request string
 * itself instead of calling getRequestUrl. The JSON body holding the phone is DES-encrypted with
 * Constant.DES_KEY, URL-encoded and appended as APIDATA.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.service.request.Request;
import com.milelio.imarry2.tools.des.DES;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 找回密码获取code
 * 
 * 
 */
public class GetLostpwdCodeRequest extends Request {

    @Override
    public void doJSONRequest(Context context, boolean needCancle, Object... params) {
	try {
	    String api = createAPI(context, params);
	    sendPostRequest(api, needCancle);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private String createAPI(Context context, Object... params) {
	JSONObject svccont_obj = new JSONObject();
	String cmd = "user";
	String opt = "lostpwdGetCode";
	try {
	    // Only params[0], the phone, is read.
	    svccont_obj.put("tel", params[0]);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// URL-encoding keeps the ciphertext a single query value, giving
	// cmd=user&opt=lostpwdGetCode&APIDATA= followed by the encoded ciphertext.
	return "cmd=" + cmd + "&opt=" + opt + "&APIDATA="
		+ URLEncoder.encode(DES.encryptDES(svccont_obj.toString(), Constant.DES_KEY));
    }

}
