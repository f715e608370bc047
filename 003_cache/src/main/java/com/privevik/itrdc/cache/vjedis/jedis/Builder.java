/*
 * Abstract converter that turns an untyped data object into a value of T.
 */
package com.privevik.itrdc.cache.vjedis.jedis;

abstract public class Builder<T> {
	
    abstract public T build(Object data);
}
