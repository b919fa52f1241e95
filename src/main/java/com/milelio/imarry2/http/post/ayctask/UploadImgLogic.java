/*
 * An upload task that fills only the single-file slot of BaseUploadLogic, sent under the form name
 * "file".
 */
package com.milelio.imarry2.http.post.ayctask;

import android.content.Context;

import java.io.File;

/**
 * 修改个人资料（PersonalCenter/changeInfo），上传头像
 */
public class UploadImgLogic extends BaseUploadLogic {

	public UploadImgLogic(Context context) {
		super(context);
	}

	/**
	 * 上传的图片，表单名file；为null时只提交参数
	 */
	public void setFile(File file) {
		this.file = file;
	}
}
