/*
 * Checked exception directly under GeneralException whose constructors forward code, optional
 * suffix and optional cause. It has no members of its own beyond the serial version field.
 */
package com.privevik.itrdc.cache.common.exception;

public class ZKException extends GeneralException {
	private static final long serialVersionUID = -1809160851851976545L;

	public ZKException(String expCode) {
		super(expCode);
	}

	public ZKException(String expCode, String suffixMsg) {
		super(expCode, suffixMsg);
	}

	public ZKException(String expCode, Throwable cause) {
		super(expCode, cause);
	}

	public ZKException(String expCode, String suffixMsg, Throwable cause) {
		super(expCode, suffixMsg, cause);
	}

}
