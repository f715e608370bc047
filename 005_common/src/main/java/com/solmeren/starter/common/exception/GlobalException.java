package com.solmeren.starter.common.exception;

/**
 * The one unchecked exception the starter's components throw, with the failure that caused it.
 */
public class GlobalException extends RuntimeException {

    /**
     * Set by hand so the serialized form does not depend on a computed class hash.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Callers read the underlying failure back through getCause(), as the test does.
     */
    public GlobalException(String message, Throwable cause) {
        super(message, cause);
    }
}
