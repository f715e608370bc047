/*
 * Checked exception that subclasses GeneralException rather than CacheConfigException, with the
 * same four forwarding constructors. Its message text comes from ResourceReader using the supplied
 * code.
 */
package com.privevik.itrdc.cache.common.exception;

public class ZkConfigException extends GeneralException {
	private static final long serialVersionUID = -7150539181518488030L;

	public ZkConfigException(String expCode) {
		super(expCode);
	}

	public ZkConfigException(String expCode, String suffixMsg) {
		super(expCode, suffixMsg);
	}

	public ZkConfigException(String expCode, Throwable cause) {
		super(expCode, cause);
	}

	public ZkConfigException(String expCode, String suffixMsg, Throwable cause) {
		super(expCode, suffixMsg, cause);
	}

}
