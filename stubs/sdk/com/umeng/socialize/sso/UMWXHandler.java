/*
 * Stand-in for the Umeng social SDK: the WeChat (friends or Moments) settings made by
 * SocializeConfig.supportWX(Circle)Platform. It keeps the titles and adds itself to the config.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMWXHandler {
	private final SocializeConfig config;
	private final SHARE_MEDIA platform;
	private final String appId;
	private final String contentUrl;
	private String wxTitle;
	private String circleTitle;

	public UMWXHandler(SocializeConfig config, SHARE_MEDIA platform, String appId, String contentUrl) {
		this.config = config;
		this.platform = platform;
		this.appId = appId;
		this.contentUrl = contentUrl;
		config.addPlatform(platform, appId);
	}

	/** 微信好友分享的标题 */
	public void setWXTitle(String title) {
		wxTitle = title;
	}

	/** 朋友圈分享的标题 */
	public void setCircleTitle(String title) {
		circleTitle = title;
	}

	public void addToSocialSDK() {
		config.addPlatform(platform, appId);
	}

	@Override
	public String toString() {
		return platform + " " + contentUrl + " " + (platform == SHARE_MEDIA.WEIXIN ? wxTitle : circleTitle);
	}
}
