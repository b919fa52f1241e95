/* Stand-in for the Umeng social SDK: the service entity handed to share callbacks (the app never reads it). */
package com.umeng.socialize.bean;

public class SocializeEntity {
	/** 服务描述符，如"com.umeng.share" */
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
