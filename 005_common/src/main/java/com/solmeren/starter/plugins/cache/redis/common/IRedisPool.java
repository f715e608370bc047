package com.solmeren.starter.plugins.cache.redis.common;

import redis.clients.jedis.Jedis;

/**
 * Lends Redis connections; close the connection to give it back.
 */
public interface IRedisPool {

    /**
     * Use try-with-resources so the connection goes back even on error.
     */
    Jedis getResource();
}
