/*
 * Encrypts a string for the server with a DES key built from a key string and returns Base64 text;
 * one static call does the whole job and keeps no state between calls.
 */
package com.melsario.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密：DES/ECB/PKCS5Padding，密钥取 key 的 UTF-8 字节（前8个字节）作 DESKeySpec，
 * 明文按 UTF-8 加密，结果为不换行的 Base64（Base64.NO_WRAP）。服务端按同样的方式解密。
 */
public class DES {

	public static String encryptDES(String plain, String key) throws Exception {
		// DESKeySpec throws InvalidKeyException when the key has fewer than 8 UTF-8 bytes, and
		// uses none of the bytes after the eighth.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
