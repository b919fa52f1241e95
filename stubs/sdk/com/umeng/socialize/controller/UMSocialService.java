/* Stand-in for the Umeng social SDK: the share and sign-in service, with only the members the app calls. */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public interface UMSocialService {
	/** 各平台（微信、QQ）的配置 */
	SocializeConfig getConfig();

	/** 分享的文字 */
	void setShareContent(String content);

	/** 分享的图片或QQ分享内容 */
	void setShareMedia(UMediaObject media);

	/** 分享到平台；listener可为null */
	void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

	/** 不经过编辑页直接分享；listener可为null */
	void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

	/** 第三方授权登录；listener可为null */
	void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);
}
