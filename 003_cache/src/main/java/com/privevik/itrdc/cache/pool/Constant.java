package com.privevik.itrdc.cache.pool;

/**
 * Constants shared by the pooled clients.
 */
public class Constant {
	/**
	 * Prefix of every lock key: lock "order1" is the key "lock:order1".
	 */
	public static final String DEFAULT_LOCK_PRE = "lock:";
}
