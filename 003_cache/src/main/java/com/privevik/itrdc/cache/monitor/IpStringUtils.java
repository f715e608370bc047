package com.privevik.itrdc.cache.monitor;

public class IpStringUtils {

	/**
	 * "10.0.0.1:6379" gives {"10.0.0.1", "6379"}; the port follows the last colon.
	 */
	public static String[] splitIpAndPort(String ipAndPort) {
		// Splitting at the last colon lets "::1:6379" give "::1" and "6379"; input without a colon
		// throws.
		int colon = ipAndPort.trim().lastIndexOf(':');
		return new String[] { ipAndPort.trim().substring(0, colon), ipAndPort.trim().substring(colon + 1) };
	}
}
