package com.privevik.itrdc.cache.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the encrypted SSL passwords given as system properties.
 */
public class AES {

	/**
	 * Decrypts content (AES/ECB/PKCS5Padding) with a 128-bit key: the first 16 bytes of the
	 * SHA-256 of key.
	 */
	public static byte[] decrypt(byte[] content, String key) {
		try {
			// SHA-256 of the UTF-8 key gives 32 bytes, and the first 16 are the AES-128 key. A
			// null key throws NullPointerException, which is wrapped below.
			byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "AES"));
			// content must be a whole number of 16-byte blocks, and a wrong key usually fails the
			// padding check.
			return cipher.doFinal(content);
		} catch (Exception e) {
			// Every failure, including bad padding, becomes an IllegalArgumentException that keeps
			// its cause.
			throw new IllegalArgumentException("can't decrypt: " + e.getMessage(), e);
		}
	}
}
