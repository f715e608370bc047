/*
 * Describes one redis set: its name, info text, time string, read/write-separation and auth flags,
 * password, slot info, template name and MasterNode list. Each getter returns its stored field
 * unchanged, except getNodes, which supplies an empty list on demand. The boolean accessors use
 * the get prefix with the field names, getIsAuth and getIsRWsep. Bean-property names derived from
 * them are therefore isAuth and isRWsep.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.ArrayList;
import java.util.List;

public class RedisSetNode {
    protected String redisSetName;
    protected String redisSetInfo;
    protected String lastestTime;
    protected boolean isRWsep;
    protected List<MasterNode> nodes;
    protected String slotInfo;
    protected String redisTempName;
    protected String requirepass;
    protected boolean isAuth;

    public boolean getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(boolean isAuth) {
        this.isAuth = isAuth;
    }

    public String getRequirepass() {
        return requirepass;
    }

    public void setRequirepass(String requirepass) {
        this.requirepass = requirepass;
    }

    public String getRedisTempName() {
        return redisTempName;
    }

    public void setRedisTempName(String redisTempName) {
        this.redisTempName = redisTempName;
    }

    public String getRedisSetName() {
        return redisSetName;
    }

    public void setRedisSetName(String redisSetName) {
        this.redisSetName = redisSetName;
    }

    public String getRedisSetInfo() {
        return redisSetInfo;
    }

    public void setRedisSetInfo(String redisSetInfo) {
        this.redisSetInfo = redisSetInfo;
    }

    public String getLastestTime() {
        return lastestTime;
    }

    public void setLastestTime(String lastestTime) {
        this.lastestTime = lastestTime;
    }

    public boolean getIsRWsep() {
        return isRWsep;
    }

    public void setIsRWsep(boolean isRWsep) {
        this.isRWsep = isRWsep;
    }

    /**
     * Lazily creates the list when it is null, so nodes can be added through getNodes().add(...)
     * and callers never receive null. A later setNodes(null) returns the bean to this state.
     */
    public List<MasterNode> getNodes() {
        if(nodes==null)
        {
            nodes=new ArrayList<>();
        }
        return nodes;
    }

    public void setNodes(List<MasterNode> nodes) {
        this.nodes = nodes;
    }

    public String getSlotInfo() {
        return slotInfo;
    }

    public void setSlotInfo(String slotInfo) {
        this.slotInfo = slotInfo;
    }

}
