/*
 * Holder of the users list.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The users under the users root.
 */
public class UserConfig {
    private List<UserNode> users;

    public List<UserNode> getUsers() {
        // Made on first read, so getUsers never returns null and its list can be added to
        // directly.
        if (users == null) {
            users = new ArrayList<UserNode>();
        }
        return users;
    }

    public void setUsers(List<UserNode> users) {
        this.users = users;
    }
}
