/*
 * Callback that receives an operation's result together with a Throwable error.
 */
package com.privevik.itrdc.cache.njedis;

public interface AsyncHandler<V> {
    void completed(V result, Throwable error);
}
