/*
 * Builds the key from its Base64 text on each call and runs one RSA cipher over the whole input;
 * the class has no fields, and a new Cipher is made for every call.
 */
package com.privevik.itrdc.cache.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA for the user passwords: encrypted with the private key, read back with the public key; keys
 * and cipher texts are Base64.
 */
public class EncrypRSAUtil {

	public String encryptByPrivateKey(String plain, String privateKey) throws Exception {
		Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey)));
		return Base64.encodeBase64String(run(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8)));
	}

	public String decryptByPublicKey(String encrypted, String publicKey) throws Exception {
		Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(publicKey)));
		return new String(run(Cipher.DECRYPT_MODE, key, Base64.decodeBase64(encrypted)), StandardCharsets.UTF_8);
	}

	private byte[] run(int mode, Key key, byte[] data) throws Exception {
		// Plain "RSA" leaves mode and padding to the provider, which in the standard JDK is
		// RSA/ECB/PKCS1Padding. That padding takes at most the key size less 11 bytes, so 117
		// bytes of UTF-8 for a 1024-bit key.
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}
}
