/*
 * Holds a list of AllocLogNode entries. The getter builds an empty list when the field is null,
 * including after setAllocLogs(null).
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.ArrayList;
import java.util.List;

public class AllocLogConfig {
    private List<AllocLogNode> allocLogs;

    public List<AllocLogNode> getAllocLogs() {
        if (allocLogs == null) {
            allocLogs = new ArrayList<>();
        }

        return allocLogs;
    }

    public void setAllocLogs(List<AllocLogNode> allocLogs) {
        this.allocLogs = allocLogs;
    }
}
