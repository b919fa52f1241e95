/*
 * Stand-in for the Umeng social SDK: hands out one UMSocialService per descriptor. No Umeng account,
 * share server or platform app exists here, so the service sends nothing: it reports through the
 * listeners the callers pass (null listeners allowed). A share keeps its content and reports onStart,
 * then completion code 200 (CODE_OK). A sign-in reports onStart, then onComplete with the stand-in
 * account of that platform (one per platform, kept for the process): uid plus access_token for QQ,
 * uid plus access_secret for Sina.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMServiceFactory {
	/** 分享完成码：成功 */
	public static final int CODE_OK = 200;
	private static final String TAG = "UMSocialService";
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();
	/** 每个平台一个替身账号：uid 和令牌 */
	private static final Map<SHARE_MEDIA, String[]> accounts = new HashMap<SHARE_MEDIA, String[]>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new LocalService(descriptor);
			services.put(descriptor, service);
		}
		return service;
	}

	/** 本地服务：记下要分享的内容，通过回调报告分享成功和替身账号的授权 */
	private static class LocalService implements UMSocialService {
		private final SocializeEntity entity;
		private final SocializeConfig config = new SocializeConfig();
		private String shareContent;
		private UMediaObject shareMedia;

		LocalService(String descriptor) {
			entity = new SocializeEntity(descriptor);
		}

		@Override
		public SocializeConfig getConfig() {
			return config;
		}

		@Override
		public void setShareContent(String content) {
			shareContent = content;
		}

		@Override
		public void setShareMedia(UMediaObject media) {
			shareMedia = media;
		}

		@Override
		public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
			share(platform, listener);
		}

		@Override
		public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
			share(platform, listener);
		}

		/**
		 * Nothing is sent. onComplete always gets 200, where the real Umeng SDK reports the
		 * platform's actual result.
		 */
		private void share(SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
			if (listener != null) {
				listener.onStart();
			}
			Log.i(TAG, "shared to " + platform + " (configured: " + config.isConfigured(platform)
					+ "): text=" + shareContent + ", media=" + shareMedia);
			if (listener != null) {
				listener.onComplete(platform, CODE_OK, entity);
			}
		}

		/**
		 * Makes up a random uid and token for each platform instead of opening that platform's
		 * sign-in.
		 */
		@Override
		public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
			if (listener != null) {
				listener.onStart(platform);
			}
			String[] account;
			synchronized (accounts) {
				account = accounts.get(platform);
				if (account == null) {
					account = new String[] { UUID.randomUUID().toString(), UUID.randomUUID().toString() };
					accounts.put(platform, account);
				}
			}
			Bundle value = new Bundle();
			value.putString("uid", account[0]);
			value.putString(platform == SHARE_MEDIA.SINA ? "access_secret" : "access_token", account[1]);
			if (listener != null) {
				listener.onComplete(value, platform);
			}
		}
	}
}
