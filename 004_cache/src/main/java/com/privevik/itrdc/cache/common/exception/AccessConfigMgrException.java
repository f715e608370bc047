/*
 * Checked exception in the CacheConfigException branch, so handlers that catch
 * CacheConfigException also receive it. Each constructor hands its code, suffix text and cause
 * unchanged to the parent.
 */
package com.privevik.itrdc.cache.common.exception;

public class AccessConfigMgrException extends CacheConfigException {
	private static final long serialVersionUID = -304816225488388696L;

	public AccessConfigMgrException(String expCode) {
		super(expCode);
	}

	public AccessConfigMgrException(String expCode, String suffixMsg) {
		super(expCode, suffixMsg);
	}

	public AccessConfigMgrException(String expCode, Throwable cause) {
		super(expCode, cause);
	}

	public AccessConfigMgrException(String expCode, String suffixMsg,
			Throwable cause) {
		super(expCode, suffixMsg, cause);
	}
}
