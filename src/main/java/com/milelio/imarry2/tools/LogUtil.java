/*
 * Wraps Log.i and Log.e so that a null object is logged as the text "null" instead of having
 * toString called on it.
 */
package com.milelio.imarry2.tools;

import android.util.Log;

/**日志工具类*/
public class LogUtil {
	/**显示Log.i*/
	public static void LOGI(String TAG, Object object){
		if(object != null){
			Log.i(TAG, object.toString());
		}else{
			Log.i(TAG, "null");
		}
	}
	
	/**显示Log.e*/
	public static void LOGE(String TAG, Object object){
		if(object != null){
			Log.e(TAG, object.toString());
		}else{
			Log.e(TAG, "null");
		}
	}
}
