/*
 * Stand-in for the cropdemo library's CropUtil, which can't be had here. It picks a picture from the
 * system gallery and crops it with the system crop (com.android.camera.action.CROP, as
 * tools/CropTool does): the gallery answers the caller's request code, the crop answers 102, and
 * readCropImage then writes the cropped picture to save_path/cut_temp.png for the caller to decode.
 * The given R.java of this package is not used.
 */
package com.youku.cropdemo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropUtil {
	/** 拍照输出的临时目录，调用者把照片存为其中的temp.jpg */
	public static File tempDir;
	/** 剪切结果所在目录，结果文件为save_path/cut_temp.png */
	public static String save_path;
	/** 剪切完成后返回的requestCode */
	public static final int REQUEST_CROP = 102;
	private static final String CUT_FILE = "cut_temp.png";
	private static final int CROP_SIZE = 300;
	private Activity context;

	/** context必须是Activity，结果回到它的onActivityResult */
	public CropUtil(Context context) {
		this.context = (Activity) context;
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, "cropdemo");
		tempDir = new File(dir, "temp");
		tempDir.mkdirs();
		save_path = dir.getPath();
	}

	/** 打开系统相册，选中的图片以requestCode返回 */
	public void getLocalImage(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			context.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "相册打开错误", Toast.LENGTH_SHORT).show();
		}
	}

	/** 剪切相册返回的图片 */
	public void readLocalImage(Intent data) {
		if (data != null) {
			readLocalImage(data.getData());
		}
	}

	/** 剪切图片（相册的content地址或拍照的文件地址），结果以requestCode 102返回 */
	public void readLocalImage(Uri uri) {
		if (uri == null) {
			return;
		}
		if ("file".equals(uri.getScheme()) && !new File(uri.getPath()).exists()) {
			return;// 拍照没有生成文件
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("return-data", true);
		try {
			context.startActivityForResult(intent, REQUEST_CROP);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "无法剪切图片", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 把剪切结果（返回的"data"位图，没有时读返回的地址）存为save_path/cut_temp.png。
	 * 没有结果时删除旧文件，调用者解码得到null。
	 */
	public void readCropImage(Intent data) {
		File file = new File(save_path, CUT_FILE);
		file.delete();
		Bitmap bitmap = null;
		if (data != null) {
			Object extra = data.getExtras() == null ? null : data.getExtras().get("data");
			if (extra instanceof Bitmap) {
				bitmap = (Bitmap) extra;
			} else if (data.getData() != null) {
				bitmap = decode(data.getData());
			}
		}
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 从返回的地址读出位图 */
	private Bitmap decode(Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
