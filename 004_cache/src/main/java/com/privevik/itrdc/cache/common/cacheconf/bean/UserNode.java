/*
 * A user, its password and its redis sub-sets, as built from the users tree; in the test, the path
 * /users/alice/sub1/rs7 gives alice one sub-set naming rs7.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A user and the redis sub-sets it was given.
 */
public class UserNode {
    private String userName;
    private String password;
    private List<RedisSubSetNode> redisSubSets;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<RedisSubSetNode> getRedisSubSets() {
        // Lazy as in UserConfig: never null, and the list returned is the one stored.
        if (redisSubSets == null) {
            redisSubSets = new ArrayList<RedisSubSetNode>();
        }
        return redisSubSets;
    }

    public void setRedisSubSets(List<RedisSubSetNode> redisSubSets) {
        this.redisSubSets = redisSubSets;
    }
}
