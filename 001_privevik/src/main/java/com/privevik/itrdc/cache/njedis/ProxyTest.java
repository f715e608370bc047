/*
 * Manual run against a proxy on the local machine: sets a key, reads it back, then sets another
 * key through NJedis, giving each call a new header for group TestGroupNode and printing each
 * reply to stderr.
 */
package com.privevik.itrdc.cache.njedis;

public class ProxyTest {
	public static void main(String[] args) {
		byte[] sendBuf = new byte[1024 * 1024 * 100];

		for (int i = 0; i < 1024 * 1024 * 100; i++) {
			sendBuf[i] = (byte) (i % 128);
		}

		// 本机测试
		NJedis jedis = new NJedis("127.0.0.1", 9090, 100000);
		jedis.setCurrentHeader(new Nheader("TestGroupNode"));
		System.err.println(jedis.set("key123", "111111"));

		jedis.setCurrentHeader(new Nheader("TestGroupNode"));
		System.err.println(jedis.get("key123"));

		jedis.setCurrentHeader(new Nheader("TestGroupNode"));
		System.err.println(jedis.set("key1234", "111111"));

	}
}
