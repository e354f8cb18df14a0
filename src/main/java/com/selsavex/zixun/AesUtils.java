/*
 * Encrypts text with AES (ECB mode, PKCS5 padding) into Base64 text, and reverses that. Both
 * methods derive the same 16-byte key from the password's UTF-8 bytes, so output from encryptAes
 * decrypts with decryptAes under the same password.
 */
package com.selsavex.zixun;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

	/**
	 * Returns an empty string for null or empty content and for any failure, including a null
	 * password.
	 */
	public static String encryptAes(String content, String pwd) {
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		} catch (Exception e1) {
			e1.printStackTrace();
			return "";
		}
		try {

			byte[] enCodeFormat = new byte[16];

			byte[] pwdBytes = pwd.getBytes("utf-8");

			// Copies at most 16 bytes: a 3-byte password fills bytes 0 to 2 and leaves the other
			// 13 as zero, and a 20-byte password is cut to its first 16.
			System.arraycopy(pwdBytes, 0, enCodeFormat, 0, pwdBytes.length <= 16 ? pwdBytes.length : 16);
			SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");

			// 以加密模式初始化
			cipher.init(Cipher.ENCRYPT_MODE, key);

			byte[] byteEncode = content.getBytes("utf-8");
			// 加密
			byte[] byteAES = cipher.doFinal(byteEncode);

			// 将加密后的数据转换为字符串
			content = Base64Util.encode(byteAES);

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return content;
	}

	/**
	 * If anything fails, or the plaintext decodes to an empty string, the input content is
	 * returned unchanged rather than an empty string.
	 */
	public static String decryptAes(String content, String pwd) {
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		Cipher cipher;
		try {

			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		try {

			// 密钥取密码的前16字节，不足部分为0
			byte[] enCodeFormat = new byte[16];
			byte[] pwdBytes = pwd.getBytes("utf-8");

			System.arraycopy(pwdBytes, 0, enCodeFormat, 0, pwdBytes.length <= 16 ? pwdBytes.length : 16);
			SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");


			cipher.init(Cipher.DECRYPT_MODE, key);

			byte[] byteContent = Base64Util.decode(content);
			// 解密
			byte[] decryptBytes = cipher.doFinal(byteContent);

			if (decryptBytes != null) {
				String decryptContent = new String(decryptBytes, "utf-8");
				if (!TextUtils.isEmpty(decryptContent)) {
					content = decryptContent;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return content;
	}

}
