/* Stand-in for the Umeng social SDK: a QQ share (title, link and image). */
package com.umeng.socialize.media;

public class QQShareContent implements UMediaObject {
	private String targetUrl;
	private String title;
	private UMImage shareImage;

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage image) {
		this.shareImage = image;
	}

	@Override
	public String toString() {
		return "QQShareContent[" + title + ", " + targetUrl + ", " + shareImage + "]";
	}
}
