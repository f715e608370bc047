/*
 * Holds a list of AccessSetNode entries. The getter builds an empty list when the field is null,
 * so even after setAccessSets(null) the next get returns a new empty list.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.ArrayList;
import java.util.List;

public class AccessSetConfig {
    List<AccessSetNode> accessSets;

    public List<AccessSetNode> getAccessSets(){
        if(accessSets == null){
            accessSets = new ArrayList<>();
        }
        return accessSets;
    }

    public void setAccessSets(List<AccessSetNode> accessSets){
        this.accessSets = accessSets;
    }
}
