/*
 * Encrypts and decrypts strings with Triple DES in CBC mode. Both methods build the cipher the
 * same way, from the key string's bytes and one fixed IV, so text from encryptDES can be reversed
 * by decryptDES given the same key. Ciphertext travels as a Base64 string, and any cipher failure
 * is printed and rethrown as an IllegalStateException.
 */
package com.milelio.imarry2.tools.des;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES {
	/****
	 * ALGORITHM_3DES表示具有的算法 / 工作模式 / 填充方式
	 * 
	 * @see javax.crypto.Cipher#getInstance(String transformation)
	 */
	public static final String ALGORITHM_3DES = "DESede/CBC/PKCS7Padding";
	/**
	 * IV bytes come from this string in the platform default charset. Both methods must use the
	 * same IV, and CBC with DESede takes 8 bytes.
	 */
	public static final String iv = "12345678";

	public static String encryptDES(String encryptString, String encryptKey) {
		// 创建一个密钥
		Key deskey = new SecretKeySpec(encryptKey.getBytes(), ALGORITHM_3DES);
		byte[] bOut = null;
		try {
			// 实例化Cipher对象，它用于完成实际的加密操作
			Cipher cipher = Cipher.getInstance(ALGORITHM_3DES);
			IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
			// 初始化Cipher对象，设置为加密模式
			cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
			// 执行加密操作。加密后的结果通常都会用Base64编码进行传输
			bOut = cipher.doFinal(encryptString.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing means callers never get a null array passed on to Base64.encode.
			throw new IllegalStateException(e);
		}

		/**
		 * Base64编码作用 1.Base64具体的编码规则是：将每三个8bit的字节转换为4个6bit的字节(3*8 =
		 * 4*6),然后把6bit再添两位高位0，组成四个8bit的字节。 2.转换后的字符串理论上将要比原来的长1/3。
		 */
		return Base64.encode(bOut);
	}

	public static String decryptDES(String decryptString, String decryptKey) {
		// 把字符串解码为字节数组，并解密
		byte[] data = Base64.decode(decryptString);
		Key deskey = new SecretKeySpec(decryptKey.getBytes(), ALGORITHM_3DES);
		byte[] decryptedData = null;
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM_3DES);
			IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
			decryptedData = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		// Decoded with the platform default charset, matching the getBytes call used on the
		// plaintext when encrypting.
		return new String(decryptedData);
	}
	
	
}
