package com.privevik.itrdc.cache.pool;

/**
 * Constants shared by the pooled clients.
 */
public class Constant {
	/**
	 * Prefix of every lock key: lock "order1" is the key "lock:order1".
	 */
	public static final String DEFAULT_LOCK_PRE = "lock:";
	/**
	 * Deletes the lock key KEYS[1] only while it holds the value ARGV[1].
	 */
	public static final String UNLOCK_SCRIPT =
			"if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end";
}
