/*
 * Checked exception subclassing GeneralException, with four forwarding constructors. Child
 * exceptions can be attached afterwards through the inherited addException, which lengthens
 * getExpMsg but not getMessage.
 */
package com.privevik.itrdc.cache.common.exception;

public class RedisStatusMgrException extends GeneralException {
	private static final long serialVersionUID = 6602098175460709244L;

	public RedisStatusMgrException(String expCode) {
		super(expCode);
	}

	public RedisStatusMgrException(String expCode, String suffixMsg) {
		super(expCode, suffixMsg);
	}

	public RedisStatusMgrException(String expCode, Throwable cause) {
		super(expCode, cause);
	}

	public RedisStatusMgrException(String expCode, String suffixMsg,
			Throwable cause) {
		super(expCode, suffixMsg, cause);
	}
}
