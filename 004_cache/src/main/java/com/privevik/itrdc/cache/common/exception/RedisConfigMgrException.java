/*
 * Checked exception extending GeneralException directly rather than CacheConfigException, so
 * CacheConfigException handlers do not catch it. Each constructor passes its arguments upward
 * unchanged.
 */
package com.privevik.itrdc.cache.common.exception;

public class RedisConfigMgrException extends GeneralException {
	private static final long serialVersionUID = -5202632011390321044L;

	public RedisConfigMgrException(String expCode) {
		super(expCode);
	}

	public RedisConfigMgrException(String expCode, String suffixMsg) {
		super(expCode, suffixMsg);
	}

	public RedisConfigMgrException(String expCode, Throwable cause) {
		super(expCode, cause);
	}

	public RedisConfigMgrException(String expCode, String suffixMsg,
			Throwable cause) {
		super(expCode, suffixMsg, cause);
	}
}
