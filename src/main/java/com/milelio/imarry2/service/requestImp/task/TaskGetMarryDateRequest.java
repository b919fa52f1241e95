/*
 * Reads the stored wedding date under command "ElectronicInvitation", option "getMarryTime",
 * rather than under "WeddingTask" like the other task requests. createAPI ignores param and sends
 * an empty JSON body, then doJSONRequest posts the URL.
 */
package com.milelio.imarry2.service.requestImp.task;

import android.content.Context;

import com.milelio.imarry2.service.request.Request;

import org.json.JSONObject;

/**
 * 获取结婚日期请求
 */
public class TaskGetMarryDateRequest extends Request {
    private Context context;

    public TaskGetMarryDateRequest(Context context) {
        this.context = context;
    }

    private String createAPI(Object... param) {
        JSONObject svccont_obj = new JSONObject();
        String cmd = "ElectronicInvitation";
        String opt = "getMarryTime";
        return getRequestUrl(cmd, opt, svccont_obj, context);
    }

    @Override
    public void doJSONRequest(boolean mCancelable, Object... param) {
        try {
            sendPostRequest(createAPI(param), mCancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
