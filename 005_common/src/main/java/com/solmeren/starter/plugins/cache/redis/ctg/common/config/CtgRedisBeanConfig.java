/*
 * Builds the CtgJedisPool bean from the CtgRedisConfig properties. The comma-separated node string
 * becomes a list of host and port pairs, and a missing pool config is replaced with a default one.
 * The connection, monitoring and timeout settings are then copied onto a CtgJedisPoolConfig before
 * the pool is created. The bean is registered unless gc.starter.component.CtgRedisBeanConfig is
 * set to a value other than CtgRedisBeanConfig.
 */
package com.solmeren.starter.plugins.cache.redis.ctg.common.config;

import com.privevik.itrdc.cache.pool.CtgJedisPool;
import com.privevik.itrdc.cache.pool.CtgJedisPoolConfig;
import com.privevik.itrdc.cache.pool.CtgJedisPoolException;
import com.privevik.itrdc.cache.vjedis.jedis.JedisPoolConfig;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import redis.clients.jedis.HostAndPort;

/**
 * @description: ctg-redis连接池配置
 */
@Configuration
@ConditionalOnProperty(prefix = "gc.starter.component", name = "CtgRedisBeanConfig", havingValue = "CtgRedisBeanConfig", matchIfMissing = true)
public class CtgRedisBeanConfig {

    @Bean
    public CtgJedisPool ctgJedisPool(CtgRedisConfig ctgConfig) throws CtgJedisPoolException {
        List<HostAndPort> hostAndPortList = Lists.newArrayList();
        // Entries are trimmed, so "a:6379, b:6380" gives two nodes, each parsed as host:port by
        // HostAndPort.parseString.
        List<String> nodeList = Splitter.on(",").trimResults().splitToList(ctgConfig.getNodes());
        nodeList.forEach(node -> hostAndPortList.add(HostAndPort.parseString(node)));
        JedisPoolConfig poolConfig = ctgConfig.getPool() == null ? new JedisPoolConfig() : ctgConfig.getPool();
        CtgJedisPoolConfig ctgJedisPoolConfig = new CtgJedisPoolConfig(hostAndPortList);
        ctgJedisPoolConfig.setDatabase(ctgConfig.getDatabase()).setPassword(ctgConfig.getPassword()).setPoolConfig(poolConfig).setPeriod(ctgConfig.getPeriod())
                .setMonitorTimeout(ctgConfig.getMonitorTimeout()).setMonitorErrorNum(ctgConfig.getMonitorErrorNum())
                .setMonitorLog(ctgConfig.getMonitorLog())
                .setSoTimeout(ctgConfig.getSoTimeout()).setConnectionTimeout(ctgConfig.getConnectionTimeout());
        ctgJedisPoolConfig.setMonitorSwitch(ctgConfig.getMonitorSwitch());
        // A blank or null client name is not passed on to the pool config.
        if (StringUtils.isNotBlank(ctgConfig.getClientName())) {
            ctgJedisPoolConfig.setClientName(ctgConfig.getClientName());
        }
        return new CtgJedisPool(ctgJedisPoolConfig);
    }


}
