/*
 * Posts a "MarryAccount"/"getIncomesExcel" call with an empty JSON body; the caller's params are
 * accepted but never read.
 */
package com.milelio.imarry2.service.requestImp;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 导出excel (包含收入与支出)
 *
 *
 */
public class GetIncomesExcelRequest extends Request {

  @Override
  public void doJSONRequest(Context context, boolean needCancle, Object... params) {
    // Failures are only printed, and the caller is not told.
    try {
      String api = createAPI(context, params);
      sendPostRequest(api, needCancle);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private String createAPI(Context context, Object... params) {
    JSONObject svccont_obj = new JSONObject();
    String cmd = "MarryAccount";
    String opt = "getIncomesExcel";
    return getRequestUrl(cmd, opt, svccont_obj, context);
  }

}
