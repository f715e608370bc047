/*
 * Creates and closes plain Jedis connections from a host string that Host.getIpPort splits into ip
 * and port; reconnect builds a fresh connection rather than reviving an old one.
 */
package com.privevik.itrdc.cache.common.utils;

import com.privevik.itrdc.cache.common.cacheconf.bean.Host;

import redis.clients.jedis.Jedis;

public class JedisConnUtils extends Jedis {

	/**
	 * 获取jedis对象
	 * 
	 * @return
	 */
	public static Jedis getJedisConn(String redisHost) {
		Jedis jedis = null;
		// 解析出ip和端口号
		Host host = Host.getIpPort(redisHost);
		// The port text must be numeric, or parseInt throws NumberFormatException.
		jedis = new Jedis(host.getIp(), Integer.parseInt(host.getPort()));
		return jedis;
	}
	
	public static Jedis reconnect(String redisHost) {
		return getJedisConn(redisHost);
	}

	public static void closeJedis(Jedis jedis) {
		if (jedis != null) {
			jedis.disconnect();
			jedis.close();
			jedis = null;
		}
	}

	public static void main(String[] args) {
		String[] address = System.getProperty("redis.address", "10.142.90.30:36380").split(":");
		Jedis jedis = new Jedis(address[0], Integer.parseInt(address[1]));
		jedis.slaveofNoOne();
		jedis.configResetStat();
	}
}
