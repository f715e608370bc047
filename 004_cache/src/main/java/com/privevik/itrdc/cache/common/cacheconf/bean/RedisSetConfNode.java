/*
 * Plain bean holding one redis set's name, its configuration text and a time string, all kept as
 * strings with no parsing or checks.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

public class RedisSetConfNode {
	String redisSetName;
	String  redisConf;
	String lastestTime;
	
	public String getLastestTime() {
		return lastestTime;
	}
	public void setLastestTime(String lastestTime) {
		this.lastestTime = lastestTime;
	}
	public String getRedisSetName() {
		return redisSetName;
	}
	public void setRedisSetName(String redisSetName) {
		this.redisSetName = redisSetName;
	}
	public String getRedisConf() {
		return redisConf;
	}
	public void setRedisConf(String redisConf) {
		this.redisConf = redisConf;
	}
    
}
