/*
 * Checked exception in the CacheConfigException branch, caught by handlers of either that class or
 * GeneralException. Its constructors forward code, suffix and cause without change.
 */
package com.privevik.itrdc.cache.common.exception;

public class GroupConfigMgrException extends CacheConfigException {
	private static final long serialVersionUID = -304816225488388696L;

	public GroupConfigMgrException(String expCode) {
		super(expCode);
	}

	public GroupConfigMgrException(String expCode, String suffixMsg) {
		super(expCode, suffixMsg);
	}

	public GroupConfigMgrException(String expCode, Throwable cause) {
		super(expCode, cause);
	}

	public GroupConfigMgrException(String expCode, String suffixMsg,
			Throwable cause) {
		super(expCode, suffixMsg, cause);
	}
}
