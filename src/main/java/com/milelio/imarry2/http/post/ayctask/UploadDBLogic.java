/*
 * An upload task that sends a map of files under their map keys. It does not open its own progress
 * dialog.
 */
package com.milelio.imarry2.http.post.ayctask;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * 同步老版本数据（Update/syncData），上传本地数据库文件。
 * 调用处（MainActivity）已显示带提示文字的进度框，这里只在结束时关闭。
 */
public class UploadDBLogic extends BaseUploadLogic {

	public UploadDBLogic(Context context) {
		super(context);
	}

	/**
	 * 要上传的文件，key为表单名，可为null
	 */
	public void setFile(Map<String, File> fileMap) {
		this.fileMap = fileMap;
	}

	/**
	 * Returning false only skips showing the dialog in onPreExecute. onPostExecute still closes
	 * whatever dialog is showing.
	 */
	@Override
	protected boolean showProgress() {
		return false;
	}
}
