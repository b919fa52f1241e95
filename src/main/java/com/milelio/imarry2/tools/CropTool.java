/*
 * Starts system screens for taking a photo, picking one from the gallery and cropping one, each
 * under its own request code so the calling Activity's result handler can tell the results apart.
 * A camera shot is written to one fixed file in the crop folder, and getFile names that same file,
 * so a result handler reads the picture from there and can pass its Uri on to startPhotoZoom.
 */
package com.milelio.imarry2.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.milelio.imarry2.logic.LogicFace;

import java.io.File;

public class CropTool {
    public static final int PHOTO_CAMERA = 1001;// 拍照
    public static final int PHOTO_LOCAL = 2001;// 从相册中选择
    public static final int PHOTO_RESULT = 3001;// 结果
    private Activity context;
    private String fileName;
    private String dir;// 文件目录
	/**
	 * Output size in pixels for the crop screen. startPhotoZoom reads the current values on each
	 * call, so the setters must run before it.
	 */
	private int crop_width = 240;
	private int crop_height = 160;
	
    public CropTool(Activity context) {
    	this.context = context;
    	// The folder is created up front so the camera has a place to write the shot.
    	dir = LogicFace.sdPath + "/crop";
    	FileUtil.getInstance().createFolder(dir);// 建立文件夹
    	fileName = "crop.jpg";
    }
    
    /**设置剪切宽*/
    public void setCropWidth(int width){
    	crop_width = width;
    }
    
    /**设置剪切高*/
    public void setCropHeight(int height){
    	crop_height = height;
    }
    
    /**系统相机图片剪切*/
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);// 输出是X方向的比例
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", crop_width);// 输出X方向的像素
		intent.putExtra("outputY", crop_height);
		intent.putExtra("return-data", true);
		context.startActivityForResult(intent, PHOTO_RESULT);
	}
    
    public File getFile(){
    	return new File(dir + "/" + fileName);
    }

	/** 系统相机拍照的图片 */
	public void openSystemCapture() {
		String tempFile = dir + "/" + fileName;
		// The previous shot is cleared first, so after a cancelled capture getFile names a missing
		// file rather than the old picture.
		FileUtil.getInstance().deleteFile(tempFile);// 删除旧的拍照文件

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(dir, fileName)));
		context.startActivityForResult(intent, PHOTO_CAMERA);
	}

    // 系统相册
    public void openSystemImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
            context.startActivityForResult(intent, PHOTO_LOCAL);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.getInstance(context).showShotToast("相册打开错误");
        }
    }
}
