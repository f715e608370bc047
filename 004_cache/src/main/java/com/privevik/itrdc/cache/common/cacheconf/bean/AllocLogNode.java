/*
 * Ties a group name to its RedisSetDbPair entries, creating the pair list on first get.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.ArrayList;
import java.util.List;

public class AllocLogNode {
    String groupName;
    List<RedisSetDbPair> redisSetDbPairs;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<RedisSetDbPair> getRedisSetDbPairs() {
        if (redisSetDbPairs == null) {
            redisSetDbPairs = new ArrayList<>();
        }
        return redisSetDbPairs;
    }

    public void setRedisSetDbPairs(List<RedisSetDbPair> redisSetDbPairs) {
        this.redisSetDbPairs = redisSetDbPairs;
    }

    /**
     * Joins the fields with a tab and ends with CRLF, so printing several nodes in a row gives one
     * line each. The list is read straight from the field, so it prints "null" if it was never
     * created.
     */
    @Override
    public String toString() {
        return "groupName = " + groupName + "\t" +
                "redisSetPairs = " + redisSetDbPairs + "\r\n";
    }

}
