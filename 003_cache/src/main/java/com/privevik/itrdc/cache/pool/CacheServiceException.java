/*
 * Carries a cache error code next to its message. Codes are the names of the CacheServiceErrorInfo
 * constants, for example "e4", and the constructor that takes only a message uses DEFAULT.
 */
package com.privevik.itrdc.cache.pool;

/**
 * An error of the cache service with its code; servers send theirs as "errorCode:<code> ...".
 */
public class CacheServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String errorCode;

	private final String errorMsg;

	public CacheServiceException(CacheServiceErrorInfo info) {
		this(info.getErrorCode(), info.getErrorMsg());
	}

	public CacheServiceException(String errorCode, String msg) {
		// The exception message is "code:msg"; with a null msg it reads "e9:null" while
		// getErrorMsg returns "".
		super(errorCode + ":" + msg);
		this.errorCode = errorCode;
		this.errorMsg = msg == null ? "" : msg;
	}

	public CacheServiceException(String msg) {
		this(CacheServiceErrorInfo.DEFAULT.getErrorCode(), msg);
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public enum CacheServiceErrorInfo {
		DEFAULT("cache service error"),
		e1("connection to the access node failed"),
		e4("request timed out"),
		e5("bad reply data"),
		e9("empty parameter"),
		e10("key or lock name is null"),
		e15("lock not taken or bad lock value");

		private final String errorMsg;

		CacheServiceErrorInfo(String errorMsg) {
			this.errorMsg = errorMsg;
		}

		/**
		 * The code is the constant's name, so renaming a constant changes the code that callers
		 * see.
		 */
		public String getErrorCode() {
			return name();
		}

		public String getErrorMsg() {
			return errorMsg;
		}
	}
}
