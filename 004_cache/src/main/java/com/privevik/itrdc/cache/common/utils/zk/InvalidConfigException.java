/*
 * Thrown by monitor listeners to report a configuration problem; each of the four constructors
 * passes an error code, an optional message suffix and an optional cause straight to ZKException.
 */
package com.privevik.itrdc.cache.common.utils.zk;

import com.privevik.itrdc.cache.common.exception.ZKException;

public class InvalidConfigException extends ZKException {

	public InvalidConfigException(String expCode, String suffixMsg, Throwable cause) {
		super(expCode, suffixMsg, cause);
	}

	public InvalidConfigException(String expCode, String suffixMsg) {
		super(expCode, suffixMsg);
	}

	public InvalidConfigException(String expCode, Throwable cause) {
		super(expCode, cause);
	}

	public InvalidConfigException(String expCode) {
		super(expCode);
	}

	private static final long serialVersionUID = 1L;
}
