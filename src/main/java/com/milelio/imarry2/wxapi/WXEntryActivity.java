/*
 * Has no body of its own, so all WeChat callback handling comes from Umeng's WXCallbackActivity.
 */
package com.milelio.imarry2.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
