/*
 * An upload task that fills the image map and the recording map of BaseUploadLogic. Both are sent
 * under their map keys as form names in one multipart body.
 */
package com.milelio.imarry2.http.post.ayctask;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * 添加任务（WeddingTask/addTask），上传图片和录音
 */
public class TaskAddLogic extends BaseUploadLogic {

	public TaskAddLogic(Context context) {
		super(context);
	}

	/**
	 * 图片文件，key为表单名，可为null
	 */
	public void setFile(Map<String, File> fileMap) {
		this.fileMap = fileMap;
	}

	/**
	 * 录音文件，key为表单名，可为null
	 */
	public void setFileRecodeMaps(Map<String, File> fileRecodeMaps) {
		this.fileRecodeMaps = fileRecodeMaps;
	}
}
