/*
 * Checked exception that is the shared parent of AccessConfigMgrException and
 * GroupConfigMgrException, so one catch clause covers both. Its constructors forward to
 * GeneralException unchanged.
 */
package com.privevik.itrdc.cache.common.exception;

public class CacheConfigException extends GeneralException {
	private static final long serialVersionUID = -304816225488388696L;

	public CacheConfigException(String expCode) {
		super(expCode);
	}

	public CacheConfigException(String expCode, String suffixMsg) {
		super(expCode, suffixMsg);
	}

	public CacheConfigException(String expCode, Throwable cause) {
		super(expCode, cause);
	}

	/**
	 * The parameter array goes to ResourceReader together with the code to build the message text.
	 */
	public CacheConfigException(String expCode, String[] msgParam,
			Throwable cause) {
		super(expCode, msgParam, cause);
	}

	public CacheConfigException(String expCode, String[] msgParam) {
		super(expCode, msgParam);
	}

	public CacheConfigException(String expCode, String suffixMsg,
			Throwable cause) {
		super(expCode, suffixMsg, cause);
	}

}
