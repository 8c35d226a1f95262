/*
 * Lowercase hex MD5 of UTF-8 text, with an optional appended key.
 */
package com.quametix.cashier.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为小写十六进制
 */
public class MD5Util {

	/** 字符串（UTF-8）的 MD5；null 得到空串 */
	public static String md5Hex(String data) {
		if (data == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps negative bytes positive, and %02x keeps two digits. For example,
				// byte -1 gives "ff" and byte 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 数据加密钥拼接后的 MD5 */
	public static String md5Hex(String data, String key) {
		// String concatenation turns null data into the text null followed by the key, and that
		// text is what gets hashed.
		return md5Hex(data + key);
	}
}
