package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.List;

/**
 * A user of the groups: its password (RSA-encrypted), the groups it may use, when it expires and the client addresses it may come from.
 */
public class UserGroupNode {
    private String userName;
    /** RSA-encrypted with the private key */
    private String password;
    /**
     * The password in plain text; password holds its RSA cipher text, which decrypts with
     * PUBLIC_KEY_STRING to this value.
     */
    private String userPwd;
    /** group names, comma separated */
    private String groups;
    /**
     * A date string kept as given, e.g. 2099-01-01; it is not parsed here.
     */
    private String expiration;
    /** client addresses */
    private List<String> whitelists;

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

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public List<String> getWhitelists() {
        return whitelists;
    }

    public void setWhitelists(List<String> whitelists) {
        this.whitelists = whitelists;
    }
}
