/*
 * Stand-in for the Umeng social SDK: hands out one UMSocialService per descriptor. No Umeng account,
 * share server or platform app exists here, so the service sends nothing: it reports through the
 * listeners the callers pass (null listeners allowed). A share reports onStart and then a completion
 * code that is not 200 (CODE_NO_SERVICE); a sign-in reports onStart and then onError, and never a uid
 * or token.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	/** 分享完成码：没有可用的分享服务（成功时才是200） */
	public static final int CODE_NO_SERVICE = -104;
	private static final String TAG = "UMSocialService";
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new LocalService(descriptor);
			services.put(descriptor, service);
		}
		return service;
	}

	/** 本地服务：记下要分享的内容，通过回调报告没有分享/授权服务 */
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

		private void share(SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
			if (listener != null) {
				listener.onStart();
			}
			Log.w(TAG, "no share service for " + platform + " (configured: " + config.isConfigured(platform)
					+ "), not sent: text=" + shareContent + ", media=" + shareMedia);
			if (listener != null) {
				listener.onComplete(platform, CODE_NO_SERVICE, entity);
			}
		}

		@Override
		public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
			if (listener != null) {
				listener.onStart(platform);
			}
			Log.w(TAG, "no sign-in service for " + platform);
			if (listener != null) {
				listener.onError(new SocializeException("no sign-in service for " + platform), platform);
			}
		}
	}
}
