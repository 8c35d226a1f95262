/*
 * Each call builds its own Cipher, so concurrent calls share no cipher state. The key is derived
 * the same way in both directions, so keys that share their first 24 UTF-8 bytes act as one key.
 */
package com.quametix.cashier.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES 加解密：DESede/ECB/PKCS5Padding，密钥取 UTF-8 字节截断或补零至 24 位，密文 Base64（不换行）
 */
public class Des3Util {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	public static String encrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
		// Example: a 10-byte input pads to 16 bytes, which gives 24 Base64 characters.
		return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
		// The basic Base64 decoder rejects line breaks, so wrapped ciphertext fails here.
		return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
	}

	private static SecretKeySpec secretKey(String key) {
		// Example: a 30-byte key loses its last 6 bytes, and a 14-byte key gets 10 bytes appended.
		return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), ALGORITHM);
	}
}
