/*
 * Checked exception deriving straight from GeneralException. Its four constructors pass the code,
 * optional suffix and optional cause upward, where the code is turned into the message text.
 */
package com.privevik.itrdc.cache.common.exception;

public class CacheAutoDilatationException extends GeneralException {
	private static final long serialVersionUID = 5122703240823120173L;

	public CacheAutoDilatationException(String expCode) {
		super(expCode);
	}

	public CacheAutoDilatationException(String expCode, String suffixMsg) {
		super(expCode, suffixMsg);
	}

	public CacheAutoDilatationException(String expCode, Throwable cause) {
		super(expCode, cause);
	}

	public CacheAutoDilatationException(String expCode, String suffixMsg,
			Throwable cause) {
		super(expCode, suffixMsg, cause);
	}
}
