package com.privevik.itrdc.cache.njedis;

/**
 * A reply frame from the proxy that can't be read.
 */
public class ProxyRedisException extends Exception {

	private static final long serialVersionUID = 1L;

	private PROXYERROR errorCode;

	public ProxyRedisException(String message) {
		super(message);
	}

	/**
	 * Returns this so the code can be set in the same expression that creates the exception.
	 */
	public ProxyRedisException setErrorCode(PROXYERROR errorCode) {
		this.errorCode = errorCode;
		return this;
	}

	public PROXYERROR getErrorCode() {
		return errorCode;
	}

	@Override
	public String getMessage() {
		// With a code set the message reads like "e8:text"; without one it is the plain message.
		return errorCode == null ? super.getMessage() : errorCode + ":" + super.getMessage();
	}

	/**
	 * e8: the frame breaks the protocol; e10: the reply is longer than allowed.
	 */
	public enum PROXYERROR {
		e8, e10
	}
}
