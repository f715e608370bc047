/*
 * Hands out Redis connections for the IRedisPool contract by borrowing from the injected
 * CtgJedisPool built in CtgRedisBeanConfig. Any borrow failure is logged with its full stack trace
 * and then rethrown as a GlobalException.
 */
package com.solmeren.starter.plugins.cache.redis.ctg.common;

import com.privevik.itrdc.cache.pool.CtgJedisPool;
import com.solmeren.starter.common.exception.GlobalException;
import com.solmeren.starter.plugins.cache.redis.common.IRedisPool;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;

/**
 * @description: ctg-redis连接池实现类
 */
@Service
public class CtgRedisPoolImpl implements IRedisPool {

    private static final Logger log = LoggerFactory.getLogger(CtgRedisPoolImpl.class);

    @Autowired
    private CtgJedisPool ctgJedisPool;

    @Override
    public Jedis getResource() {
        try {
            return ctgJedisPool.getResource();
        } catch (Exception e) {
            // The stack trace is logged here because callers only see the wrapped GlobalException
            // with its fixed message.
            log.error(ExceptionUtils.getStackTrace(e));
            throw new GlobalException("ctg-redis连接失败", e);
        }
    }
}
