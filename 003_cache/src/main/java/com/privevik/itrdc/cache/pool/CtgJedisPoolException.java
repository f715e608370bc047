/*
 * Checked exception the pool raises for setup and borrow failures, carrying a message, a cause, or
 * both.
 */
package com.privevik.itrdc.cache.pool;

public class CtgJedisPoolException extends Exception {
	private static final long serialVersionUID = -6570482934642011218L;

	public CtgJedisPoolException(String message) {
		super(message);
	}

	public CtgJedisPoolException(Throwable e) {
		super(e);
	}
	public CtgJedisPoolException(String message, Throwable cause) {
		super(message, cause);
	}

	
}
