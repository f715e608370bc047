package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.List;

/**
 * An access set: a named list of access proxies ("ip:port").
 */
public class AccessSetNode {
    /**
     * This is the key of the set: creating a set whose name already exists fails with 904003.
     */
    private String name;
    /** remark */
    private String info;
    /** the access proxies, "ip:port" */
    private List<String> accessList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<String> getAccessList() {
        return accessList;
    }

    /**
     * Order is not kept when the set is stored, so the test compares the list sorted.
     */
    public void setAccessList(List<String> accessList) {
        this.accessList = accessList;
    }
}
