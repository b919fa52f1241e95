/*
 * Encodes a Bitmap as PNG bytes in memory; PNG is lossless, so the quality argument 100 has no
 * effect.
 */
package com.milelio.imarry2.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 位图转换工具
 */
public class BitmapTool {

	/** 把位图压缩成 PNG 字节数组 */
	public static byte[] bitmapToByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
