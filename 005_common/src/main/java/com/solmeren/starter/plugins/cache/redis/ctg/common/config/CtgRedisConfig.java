/*
 * Binds the gc.starter.cache.ctg-redis properties that CtgRedisBeanConfig reads to build the pool.
 * Fields left unset keep the defaults below, except nodes, password, clientName and pool, which
 * stay null.
 */
package com.solmeren.starter.plugins.cache.redis.ctg.common.config;

import com.privevik.itrdc.cache.vjedis.jedis.JedisPoolConfig;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * @description: ctg-redis配置
 */
@Configuration
@Data
@ConfigurationProperties(prefix = "gc.starter.cache.ctg-redis")
public class CtgRedisConfig {

    private static final Logger log = LoggerFactory.getLogger(CtgRedisConfig.class);

    private String nodes;

    private String password;

    private Integer database = 1;

    private String clientName;

    private Long period = 3000L;

    private Integer monitorTimeout = 500;

    private Integer monitorErrorNum = 3;

    private Boolean monitorLog = true;

    private Boolean monitorSwitch = true;

    private Integer soTimeout = 2000;

    private Integer connectionTimeout = 2000;

    /**
     * When null, CtgRedisBeanConfig falls back to a new JedisPoolConfig; when set, it is handed to
     * the pool config as is.
     */
    private JedisPoolConfig pool;
}
