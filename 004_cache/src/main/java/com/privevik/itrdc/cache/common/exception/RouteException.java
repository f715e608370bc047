/*
 * Checked exception extending GeneralException. Its constructors take a message code plus optional
 * suffix text and cause, and the parent builds the message from them.
 */
package com.privevik.itrdc.cache.common.exception;

public class RouteException extends GeneralException {
	private static final long serialVersionUID = -7528550622970519468L;

	public RouteException(String expCode) {
		super(expCode);
	}

	public RouteException(String expCode, String suffixMsg) {
		super(expCode, suffixMsg);
	}

	public RouteException(String expCode, Throwable cause) {
		super(expCode, cause);
	}

	public RouteException(String expCode, String suffixMsg, Throwable cause) {
		super(expCode, suffixMsg, cause);
	}

}
