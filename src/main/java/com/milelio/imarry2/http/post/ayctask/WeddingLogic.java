/*
 * An upload task that fills only the image map of BaseUploadLogic, with each map key used as the
 * part's form name.
 */
package com.milelio.imarry2.http.post.ayctask;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * 发布婚礼动态（WeddingSocial/publishSocial），上传图片
 */
public class WeddingLogic extends BaseUploadLogic {

	public WeddingLogic(Context context) {
		super(context);
	}

	/**
	 * 图片文件，key为表单名，可为null
	 */
	public void setFile(Map<String, File> fileMap) {
		this.fileMap = fileMap;
	}
}
