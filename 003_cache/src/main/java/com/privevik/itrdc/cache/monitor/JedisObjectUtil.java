package com.privevik.itrdc.cache.monitor;

import java.util.List;

public class JedisObjectUtil {

	/**
	 * Bytes of a decoded reply: a bulk's length, an integer's digits, a list's items summed.
	 */
	public static long size(Object reply) {
		if (reply instanceof byte[]) {
			return ((byte[]) reply).length;
		}
		if (reply instanceof List<?>) {
			long size = 0;
			for (Object item : (List<?>) reply) {
				size += size(item);
			}
			return size;
		}
		// Other replies count their text, so the Long -15 counts 3 characters, the sign included.
		return reply == null ? 0 : String.valueOf(reply).length();
	}
}
