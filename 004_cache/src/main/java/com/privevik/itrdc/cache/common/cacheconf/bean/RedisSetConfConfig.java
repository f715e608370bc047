/*
 * Pairs a version string with a list of RedisSetConfNode entries. Unlike RedisSetConfig,
 * getRedisSetConfNodes returns null until a list is set.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.List;

/**
 * redisset配置文件表头
 * 
 */
public class RedisSetConfConfig {
	String version;
    List<RedisSetConfNode> redisSetConfNodes;
	
    public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
    public List<RedisSetConfNode> getRedisSetConfNodes() {
		return redisSetConfNodes;
	}
	public void setRedisSetConfNodes(List<RedisSetConfNode> redisSetConfNodes) {
		this.redisSetConfNodes = redisSetConfNodes;
	}
   
    
}
