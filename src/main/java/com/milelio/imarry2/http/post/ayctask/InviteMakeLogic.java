/*
 * An upload task for an invitation that fills three slots of BaseUploadLogic: a map of image
 * parts, a map of recording parts and a single cover part named "cover". All are sent in one
 * multipart body.
 */
package com.milelio.imarry2.http.post.ayctask;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * 电子请柬生成（ElectronicInvitation/invitationMaking），上传图片、录音和封面
 */
public class InviteMakeLogic extends BaseUploadLogic {

	public InviteMakeLogic(Context context) {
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

	/**
	 * 请柬封面，表单名cover
	 */
	public void setFileCover(File fileCover) {
		this.fileCover = fileCover;
	}
}
