/*
 * Checked exception based on GeneralException that only forwards its arguments. getExpCode on a
 * caught instance returns the code given here, and getCause returns any cause that was passed.
 */
package com.privevik.itrdc.cache.common.exception;

public class RedisServiceException extends GeneralException {
	private static final long serialVersionUID = -1809160851851976545L;

	public RedisServiceException(String expCode) {
		super(expCode);
	}

	public RedisServiceException(String expCode, String suffixMsg) {
		super(expCode, suffixMsg);
	}

	public RedisServiceException(String expCode, Throwable cause) {
		super(expCode, cause);
	}

	public RedisServiceException(String expCode, String suffixMsg,
			Throwable cause) {
		super(expCode, suffixMsg, cause);
	}

}
