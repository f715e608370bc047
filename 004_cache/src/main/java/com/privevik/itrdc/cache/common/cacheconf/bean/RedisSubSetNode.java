/*
 * Links a sub resource pool name to its parent access set name and the redis set names it covers,
 * plus a user name that only its setter fills in. getRedisSetNames lazily supplies an empty list,
 * and toString prints all four fields.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.ArrayList;
import java.util.List;

public class RedisSubSetNode {

    private String userName;
    // 子资源池名
    private String name;
    // 父资源池名
    private String accessSetName;
    // 资源池集合
    private List<String> redisSetNames;

    public RedisSubSetNode(){}

    /**
     * Leaves userName null and stores the given list by reference, so later changes made by the
     * caller show through getRedisSetNames.
     */
    public RedisSubSetNode(String name, String accessSetName, List<String> redisSetNames) {
        this.name = name;
        this.accessSetName = accessSetName;
        this.redisSetNames = redisSetNames;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAccessSetName() {
        return accessSetName;
    }
    public void setAccessSetName(String accessSetName) {
        this.accessSetName = accessSetName;
    }
    public List<String> getRedisSetNames() {
        if(redisSetNames==null)
        {
            redisSetNames=new ArrayList<>();
        }
        return redisSetNames;
    }
    public void setRedisSetNames(List<String> redisSetNames) {
        this.redisSetNames = redisSetNames;
    }

    @Override
    public String toString(){
        // Null fields print as the text null, and the list prints through its own toString, for
        // example [a, b].
        return "userName : " + this.userName + " , name : " + this.name + " , accessSetName : " + this.accessSetName + " , redisSetNames : " + this.redisSetNames;
    }
}
