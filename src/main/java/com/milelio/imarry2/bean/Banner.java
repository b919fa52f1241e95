/*
 * Banner data with thumbnail, source and link URLs, plus a toString that prints each as
 * "label：value；".
 */
package com.milelio.imarry2.bean;

public class Banner extends BaseBean{
	public String thumb_src;
	public String src;
	public String banner_url;
	public String toString() {
		return new StringBuilder("thumb_src：").append(thumb_src).append("；")
		.append("src：").append(src).append("；")
		.append("banner_url：").append(banner_url).append("；").toString();
	}
}
