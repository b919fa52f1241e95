/*
 * Builds the URL for a multipart upload. It prefixes Constant.SERVER_URL and "?" to the query
 * string that Request.getRequestUrl produces for cmd, opt and the JSON payload.
 */
package com.milelio.imarry2.http.post;

import android.content.Context;

import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 上传（multipart）请求的地址：参数放在url中，文件放在请求体中
 */
public class UploadUtil {

	private Context context;

	public UploadUtil(Context context) {
		this.context = context;
	}

	/**
	 * 完整的上传地址：服务器地址?cmd=..&opt=..&APIDATA=..，加密方式与普通请求相同
	 */
	public String getRequestUrl(String cmd, String opt, JSONObject json, Context ctx) {
		// A non-null ctx argument is used for encoding. Otherwise the Context given to the
		// constructor is used.
		return Constant.SERVER_URL + "?"
				+ new Request().getRequestUrl(cmd, opt, json, ctx != null ? ctx : context);
	}
}
