/*
 * Plain bean pairing a version string with the RedisSetNode entries of a configuration.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * redisset配置文件表头信息
 */
public class RedisSetConfig {
	String version;
    List<RedisSetNode> redisSetNodes;
	
    public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
    /**
     * Creates and keeps an empty list on the first call when none is set, so callers can add to
     * the returned list and never receive null.
     */
    public List<RedisSetNode> getRedisSetNodes() {
    	if(redisSetNodes==null)
    	{ redisSetNodes = new ArrayList<>();
    	}
		return redisSetNodes;
	}
	public void setRedisSetNodes(List<RedisSetNode> redisSetNodes) {
		this.redisSetNodes = redisSetNodes;
	}
   
    
}
