package com.privevik.itrdc.cache.common.algorithm;

import redis.clients.util.JedisClusterCRC16;

/**
 * The CRC16 of Redis cluster's key slots.
 */
public class CRC16 {

	public static int hash(byte[] bytes) {
		// A key's cluster slot is this value mod 16384.
		return JedisClusterCRC16.getCRC16(bytes);
	}
}
