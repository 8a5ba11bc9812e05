package com.zenbedor.base.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app-server text encoding: AES/CBC/PKCS5Padding with a fixed key and IV, as Base64 text.
 */
public class EasyAES {
	private static final String KEY = "zenbedor.konfast";
	private static final String IV = "0102030405060708";

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(IV.getBytes("UTF-8")));
		return c;
	}

	public static String encryptString(String text) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")),
					Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** The plain text, or null on any failure. */
	public static String decryptString(String text) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT)),
					"UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
