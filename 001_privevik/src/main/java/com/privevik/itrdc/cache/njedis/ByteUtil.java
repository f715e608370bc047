/*
 * Converts between byte arrays and uppercase hex text, two characters per byte.
 */
package com.privevik.itrdc.cache.njedis;

/**
 * Conversions between bytes and hex strings.
 */
public class ByteUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static byte[] HexString2Bytes(String hex) {
		// Odd length drops the final character; "0AFF" gives {10, -1}.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public static String Bytes2HexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking drops sign extension, so -1 gives "FF".
			sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
		}
		return sb.toString();
	}
}
