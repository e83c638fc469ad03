package com.belderel.settings;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The keyboard exchange code: the text encrypted with AES, the key being the SHA-256 of the
 * password, written as upper-case hex. The same text and password always give the same code, so
 * screens can compare codes. Decrypting something that is not such a code throws.
 */
public class AESHelper {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static String encrypt(String password, String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(password));
		byte[] encrypted = cipher.doFinal(text.getBytes(UTF8));
		StringBuilder hex = new StringBuilder(encrypted.length * 2);
		for (byte b : encrypted) {
			hex.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
		}
		return hex.toString();
	}

	public static String decrypt(String password, String hex) throws Exception {
		if (hex.length() == 0 || hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Not a code: length " + hex.length());
		}
		byte[] encrypted = new byte[hex.length() / 2];
		for (int i = 0; i < encrypted.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("Not a code: not hex at " + (2 * i));
			}
			encrypted[i] = (byte) ((high << 4) | low);
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(password));
		return new String(cipher.doFinal(encrypted), UTF8);
	}

	private static SecretKeySpec getKey(String password) throws Exception {
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(password.getBytes(UTF8));
		return new SecretKeySpec(keyBytes, "AES");
	}
}
