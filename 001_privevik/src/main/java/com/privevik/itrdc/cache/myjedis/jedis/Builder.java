/*
 * Converts an untyped data object into a value of type T.
 */
package com.privevik.itrdc.cache.myjedis.jedis;

public abstract class Builder<T> {
    public abstract T build(Object data);
  }
