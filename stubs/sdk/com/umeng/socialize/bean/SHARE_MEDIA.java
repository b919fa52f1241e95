/* Stand-in for the Umeng social SDK: the platforms the app shares to or signs in with. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, SINA, TENCENT, RENREN, WEIXIN, WEIXIN_CIRCLE
}
