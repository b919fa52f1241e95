/*
 * An upload task that fills only the single-file slot of BaseUploadLogic, sent under the form name
 * "file".
 */
package com.milelio.imarry2.http.post.ayctask;

import android.content.Context;

import java.io.File;

/**
 * 添加照片到相册（MarryPhotos/addAlbumPhoto）
 */
public class AddPicLogic extends BaseUploadLogic {

	public AddPicLogic(Context context) {
		super(context);
	}

	/**
	 * 上传的图片，表单名file；为null时只提交参数
	 */
	public void setFile(File file) {
		this.file = file;
	}
}
