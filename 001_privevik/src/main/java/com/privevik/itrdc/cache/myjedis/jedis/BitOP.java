package com.privevik.itrdc.cache.myjedis.jedis;

/**
 * BitOP works just like the BITOP command in redis. It takes one or more keys from which it performs a bit by bit
 * operation on all keys source keys and stores the resulting destination key. We provide NOT, AND, OR and XOR just like
 * Redis
 */
public enum BitOP {
	/**
	 * NOT works on a single source key, the other three on one or more.
	 */
	AND, OR, XOR, NOT
}
