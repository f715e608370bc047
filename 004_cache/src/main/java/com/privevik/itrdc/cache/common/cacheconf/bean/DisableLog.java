/*
 * Records, for one Redis address, the latest timestamp seen for each access address in a map that
 * is shared through its getter.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.HashMap;
import java.util.Map;

public class DisableLog {
    public String redisAdd;
    public Map<String, Long> logs;

    public DisableLog(String redisAdd) {
        this.redisAdd = redisAdd;
        logs = new HashMap<String, Long>();
    }

    public void setLog(String accessAdd, long timeStamp){
        // A repeated access address replaces its earlier timestamp.
        logs.put(accessAdd, timeStamp);
    }

    public Map<String, Long> getLog(){
        return logs;
    }
}
