/*
 * Checked exception over GeneralException. The code selects the message text through
 * ResourceReader, an optional suffix is appended after a space, and an optional cause is kept for
 * chaining.
 */
package com.privevik.itrdc.cache.common.exception;

public class RedisDataMgrException extends GeneralException {
	private static final long serialVersionUID = -2267085812220570273L;

	public RedisDataMgrException(String expCode) {
		super(expCode);
	}

	public RedisDataMgrException(String expCode, String suffixMsg) {
		super(expCode, suffixMsg);
	}

	public RedisDataMgrException(String expCode, Throwable cause) {
		super(expCode, cause);
	}

	public RedisDataMgrException(String expCode, String suffixMsg,
			Throwable cause) {
		super(expCode, suffixMsg, cause);
	}

}
