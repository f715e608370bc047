package com.privevik.itrdc.cache.njedis;

import com.privevik.itrdc.cache.myjedis.util.RedisOutputStream;

import java.io.OutputStream;

/**
 * Keeps one RedisOutputStream over the connection's stream, and makes a new one when the
 * connection hands in another stream after a reconnect.
 */
public class ProxyRedisOutputStream {

	private OutputStream out;

	private RedisOutputStream redisOut;

	/**
	 * Synchronized so threads sharing the connection get one RedisOutputStream, not one each.
	 */
	public synchronized RedisOutputStream getSameRedisOutputStream(OutputStream out) {
		// Compared by identity: a new stream object after a reconnect gets a fresh
		// RedisOutputStream.
		if (redisOut == null || this.out != out) {
			this.out = out;
			this.redisOut = new RedisOutputStream(out);
		}
		return redisOut;
	}
}
