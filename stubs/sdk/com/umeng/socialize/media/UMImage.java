/* Stand-in for the Umeng social SDK: an image to share, given by URL or local path. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
	/** 图片的网址或本地路径 */
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "UMImage[" + url + "]";
	}
}
