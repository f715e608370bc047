/*
 * Holds the settings for CtgVJedisPool: pool limits, timeouts, credentials, database or group
 * name, the node list and monitor options, each starting from a class default. Setters return the
 * same object so calls can be chained. The node list passed in is copied once into an internal
 * list, and getNodes hands out that live list, which the pool then adds to and clears. clone
 * copies poolConfig so a clone can carry different limits, but it still shares the node list.
 */
package com.privevik.itrdc.cache.vjedis.pool;

import com.privevik.itrdc.cache.vjedis.jedis.HostAndPort;
import com.privevik.itrdc.cache.vjedis.jedis.JedisPoolConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class CtgVJedisPoolConfig implements Cloneable{

    /**
     * Shared default instance: each config starts from its own copy of it.
     */
    public static final GenericObjectPoolConfig DEFAULT_POOL_CONFIG = new JedisPoolConfig();
    /**
     * Used for both the connect and the socket timeout, in milliseconds.
     */
    public static final int DEFAULT_TIMEOUT = 2000;
    public static final String DEFAULT_PASSWD = null;
    /**
     * -1 means no database number; the pool then needs a group name to resolve one.
     */
    public static final int DEFAULT_DATABASE = -1;
    public static final String DEFAULT__GROUP_NAME = null;
    public static final String DEFAULT_CLIENT_NAME = null;
    /**
     * Pause between monitor rounds, in milliseconds.
     */
    public static final long DEFAULT_PERIOD = 3 * 1000l;
    /**
     * Connect timeout for monitor connections, in milliseconds.
     */
    public static final int DEFAULT_MONITOR_TIMEOUT = 500;
    /**
     * Failure count at which the monitor drops a node from the able set.
     */
    public static final int DEFAULT_MONITOR_ERROR_NUM = 3;
    public static final boolean DEFAULT_MONITOR_LOG = true;
    public static final boolean DEFAULT_MONITOR_SWITCH = true;

    private GenericObjectPoolConfig poolConfig = DEFAULT_POOL_CONFIG.clone();
    private int connectionTimeout = DEFAULT_TIMEOUT;
    private int soTimeout = DEFAULT_TIMEOUT;
    private String password = DEFAULT_PASSWD;
    private int database = DEFAULT_DATABASE;
    private String groupName = DEFAULT__GROUP_NAME;
    private String clientName = DEFAULT_CLIENT_NAME;
    private long period = DEFAULT_PERIOD;

    private int monitorTimeout = DEFAULT_MONITOR_TIMEOUT;
    private int monitorErrorNum = DEFAULT_MONITOR_ERROR_NUM;
    private boolean monitorLog = DEFAULT_MONITOR_LOG;

    private boolean monitorSwitch = DEFAULT_MONITOR_SWITCH;

    private final List<HostAndPort> nodes = new ArrayList<HostAndPort>();

    /**
     * Copies the given elements, so later changes to the caller's list do not reach this config; a
     * null list makes addAll throw NullPointerException.
     */
    public CtgVJedisPoolConfig(List<HostAndPort> nodes) {
        this.nodes.addAll(nodes);
    }

    public GenericObjectPoolConfig getPoolConfig() {
        return poolConfig;
    }
    /**
     * Stores the given object itself; the pool reads maxIdle, minIdle and maxTotal from it as
     * totals across all nodes.
     */
    public CtgVJedisPoolConfig setPoolConfig(GenericObjectPoolConfig poolConfig) {
        this.poolConfig = poolConfig;
        return this;
    }
    public int getConnectionTimeout() {
        return connectionTimeout;
    }
    public CtgVJedisPoolConfig setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        return this;
    }
    public int getSoTimeout() {
        return soTimeout;
    }
    public CtgVJedisPoolConfig setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
        return this;
    }
    public String getPassword() {
        return password;
    }
    public CtgVJedisPoolConfig setPassword(String password) {
        this.password = password;
        return this;
    }
    public int getDatabase() {
        return database;
    }
    public String getGroupName() {
        return groupName;
    }
    public CtgVJedisPoolConfig setDatabase(int database) {
        this.database = database;
        return this;
    }
    /**
     * This overload sets the group name, which the pool resolves to a database number at startup
     * when database is negative.
     */
    public CtgVJedisPoolConfig setDatabase(String groupName) {
        this.groupName = groupName;
        return this;
    }
    public String getClientName() {
        return clientName;
    }
    public CtgVJedisPoolConfig setClientName(String clientName) {
        this.clientName = clientName;
        return this;
    }
    public long getPeriod() {
        return period;
    }
    public CtgVJedisPoolConfig setPeriod(long period) {
        this.period = period;
        return this;
    }
    /**
     * Returns the internal list itself, not a copy; CtgVJedisPool keeps it and changes it.
     */
    public List<HostAndPort> getNodes() {
        return nodes;
    }
    public int getMonitorTimeout() {
        return monitorTimeout;
    }
    public CtgVJedisPoolConfig setMonitorTimeout(int monitorTimeout) {
        this.monitorTimeout = monitorTimeout;
        return this;
    }

    public boolean isMonitorLog() {
        return monitorLog;
    }
    public CtgVJedisPoolConfig setMonitorLog(boolean monitorLog) {
        this.monitorLog = monitorLog;
        return this;
    }

    public int getMonitorErrorNum() {
        return monitorErrorNum;
    }
    public CtgVJedisPoolConfig setMonitorErrorNum(int monitorErrorNum) {
        this.monitorErrorNum = monitorErrorNum;
        return this;
    }
    public boolean isMonitorSwitch() {
        return monitorSwitch;
    }

    /**
     * Returns nothing, unlike the other setters, so it cannot be chained.
     */
    public void setMonitorSwitch(boolean monitorSwitch) {
        this.monitorSwitch = monitorSwitch;
    }

    /**
     * super.clone copies every field shallowly, so the clone shares the nodes list; only
     * poolConfig is cloned, which lets CtgVJedisPool set per-node limits without changing the
     * totals.
     */
    @Override
    public CtgVJedisPoolConfig clone() {
        CtgVJedisPoolConfig o = null;
        try {
            o = (CtgVJedisPoolConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }

        o.poolConfig = this.poolConfig.clone();

        return o;
    }
}
