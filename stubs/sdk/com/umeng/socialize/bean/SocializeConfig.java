/*
 * Stand-in for the Umeng social SDK: the platform settings returned by UMSocialService.getConfig().
 * It records which of WeChat, WeChat Moments and QQ have been set up; nothing is registered anywhere.
 */
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.sso.UMWXHandler;

import java.util.EnumMap;
import java.util.Map;

public class SocializeConfig {
	/** 已配置的平台及其appId */
	private final Map<SHARE_MEDIA, String> appIds = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler(this, SHARE_MEDIA.WEIXIN, appId, contentUrl);
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler(this, SHARE_MEDIA.WEIXIN_CIRCLE, appId, contentUrl);
	}

	public void supportQQPlatform(Activity activity, String appId, String targetUrl) {
		appIds.put(SHARE_MEDIA.QQ, appId);
	}

	/** 由UMWXHandler调用 */
	public void addPlatform(SHARE_MEDIA platform, String appId) {
		appIds.put(platform, appId);
	}

	public boolean isConfigured(SHARE_MEDIA platform) {
		return appIds.containsKey(platform);
	}
}
