/*
 * Wraps android.util.Base64: encode gives a single line with no line breaks, and decode accepts
 * input that contains line breaks or whitespace.
 */
package com.milelio.imarry2.tools.des;

/**
 * DES使用的Base64编解码（标准字母表），交给android.util.Base64完成。
 */
public class Base64 {

	/**
	 * 编码为不换行的Base64字符串
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * 解码Base64字符串，忽略其中的换行与空白
	 */
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
