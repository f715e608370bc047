package com.privevik.itrdc.cache.common.cacheconf.bean;

/**
 * redisset数据库键值对
 */
public class RedisSetDbPair {
    /**
     * redisset名称
     */
    String redisSetName;
    /**
     * 数据库编号
     */
    String dbOrder;

    public RedisSetDbPair() {
    }

    public RedisSetDbPair(String redisSetName, String dbOrder) {
        this.redisSetName = redisSetName;
        this.dbOrder = dbOrder;
    }

    public String getRedisSetName() {
        return redisSetName;
    }

    public void setRedisSetName(String redisSetName) {
        this.redisSetName = redisSetName;
    }

    public String getDbOrder() {
        return dbOrder;
    }

    public void setDbOrder(String dbOrder) {
        this.dbOrder = dbOrder;
    }

    /**
     * Prints name and database number joined by a colon, for example set1:0.
     */
    @Override
    public String toString() {
        return redisSetName + ":" + dbOrder;
    }

    @Override
    public int hashCode() {
        // Classic 17/37 mixing; the order of name then database number changes the result.
        int result = 17;
        // Both fields are read here, so a pair needs both set before it goes into a hash set or
        // map.
        result = 37 * result + redisSetName.hashCode();
        result = 37 * result + dbOrder.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when both the name and the database number match, which keeps equals in line with
        // hashCode. Null or another type is never equal.
        if (!(obj instanceof RedisSetDbPair)) {
            return false;
        }
        RedisSetDbPair p = (RedisSetDbPair) obj;
        return redisSetName.equals(p.getRedisSetName()) &&
                dbOrder.equals(p.getDbOrder());
    }
}
