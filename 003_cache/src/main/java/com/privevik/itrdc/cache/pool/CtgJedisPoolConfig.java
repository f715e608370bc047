/*
 * Holds the settings for CtgJedisPool with their defaults; setters return this so calls can be
 * chained. The node list is copied once at construction, and getNodes returns that same list,
 * which the pool's monitor then changes. Cloning copies poolConfig but shares the node list.
 */
package com.privevik.itrdc.cache.pool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisPoolConfig;

/**
 * ClassName: CtgJedisPoolConfig 
 * Description: jedisPool配置 
 */
public class CtgJedisPoolConfig implements Cloneable {

	/**
	 * The shared default: each config starts from its own copy of it.
	 */
	public static final GenericObjectPoolConfig DEFAULT_POOL_CONFIG = new JedisPoolConfig();
	/**
	 * Both timeouts are in milliseconds; the 2000 ms read timeout is also the floor for the
	 * connection timeout.
	 */
	public static final int DEFAULT_TIMEOUT = 2000;
	public static final int DEFAULT_CONNECTION_TIMEOUT = 5000;
	public static final String DEFAULT_PASSWD = null;
	/**
	 * -1 means no fixed database, so the pool resolves one from groupName.
	 */
	public static final int DEFAULT_DATABASE = -1;
	public static final String DEFAULT__GROUP_NAME = null;
	public static final String DEFAULT_CLIENT_NAME = null;
	/**
	 * Milliseconds the monitor thread sleeps between probe rounds.
	 */
	public static final long DEFAULT_PERIOD = 3000;
	public static final int DEFAULT_MONITOR_TIMEOUT = 500;
	/**
	 * The pool's monitor reads this constant directly as its failure threshold.
	 */
	public static final int DEFAULT_MONITOR_ERROR_NUM = 3;
	public static final boolean DEFAULT_MONITOR_LOG = true;
	public static final boolean DEFAULT_MONITOR_SWITCH = true;

	/**
	 * Each config gets its own copy, so per-node limits written to one config do not change the
	 * shared default.
	 */
	private GenericObjectPoolConfig poolConfig = DEFAULT_POOL_CONFIG.clone();
	private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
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
	 * 构造函数
	 * @param nodes
	 */
	public CtgJedisPoolConfig(List<HostAndPort> nodes) {
		// The caller's list is copied, so later changes to it do not reach this config.
		this.nodes.addAll(nodes);
	}

	/**
	 * Redis连接池参数
	 */
	public GenericObjectPoolConfig getPoolConfig() {
		return poolConfig;
	}

	public CtgJedisPoolConfig setPoolConfig(GenericObjectPoolConfig poolConfig) {
		// Stores the given object itself, so the caller's later changes to it apply here.
		this.poolConfig = poolConfig;
		return this;
	}

	/**
	 * 获取连接等待时间
	 */
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * 设置连接等待时间 单位:ms
	 * 连接超时时间，可以设置稍微长一点。默认为5s。
	 * @param connectionTimeout
	 */
	public CtgJedisPoolConfig setConnectionTimeout(int connectionTimeout) {
		// Any value at or below 2000 ms is replaced by 5000: 1500 becomes 5000, while 3000 is
		// kept.
		if (connectionTimeout <= DEFAULT_TIMEOUT) {
			// 本方法检查连接超时时间，如果比业务超时时间要短，就使用默认值
			this.connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
		} else {
			this.connectionTimeout = connectionTimeout;
		}
		return this;
	}

	/**
	 * 获取读写超时时间
	 */
	public int getSoTimeout() {
		return soTimeout;
	}

	/**
	 * 设置读写超时时间 单位:ms
	 * 业务处理的超时时间，设置稍微短一点。默认为2s。
	 * @param soTimeout
	 */
	public CtgJedisPoolConfig setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
		return this;
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置密码
	 * @param password
	 */
	public CtgJedisPoolConfig setPassword(String password) {
		this.password = password;
		return this;
	}

	/**
	 * 获取所连接的数据库
	 */
	public int getDatabase() {
		return database;
	}

	/**
	 * 获取组名
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * 设置所连接的数据库，不设置默认为-1，根据方法传入的groupName选择db
	 * @param database
	 */
	public CtgJedisPoolConfig setDatabase(int database) {
		this.database = database;
		return this;
	}

	/**
	 * 设置所连接的数据库，设置方式为：组名
	 * @param groupName
	 */
	public CtgJedisPoolConfig setDatabase(String groupName) {
		// This overload sets the group name, not the database index.
		this.groupName = groupName;
		return this;
	}

	/**
	 * 获取客户端名字
	 */
	public String getClientName() {
		return clientName;
	}

	/**
	 * 设置客户端名字
	 * @param clientName
	 */
	public CtgJedisPoolConfig setClientName(String clientName) {
		this.clientName = clientName;
		return this;
	}

	/**
	 * 获取探测周期 单位:ms
	 */
	public long getPeriod() {
		return period;
	}

	/**
	 * 设置探测周期
	 * @param period
	 */
	public CtgJedisPoolConfig setPeriod(long period) {
		this.period = period;
		return this;
	}

	/**
	 * 接入机IP及端口
	 */
	public List<HostAndPort> getNodes() {
		// Returns the internal list, not a copy.
		return nodes;
	}

	/**
	 * 获取探测时连接等待时间
	 */
	public int getMonitorTimeout() {
		return this.monitorTimeout;
	}

	/**
	 * 设置探测时连接等待时间
	 * @param monitorTimeout
	 */
	public CtgJedisPoolConfig setMonitorTimeout(int monitorTimeout) {
		this.monitorTimeout = monitorTimeout;
		return this;
	}

	/**
	 * @return the monitorLog
	 */
	public boolean isMonitorLog() {
		return monitorLog;
	}

	/**
	 * @param monitorLog the monitorLog to set
	 */
	public CtgJedisPoolConfig setMonitorLog(boolean monitorLog) {
		this.monitorLog = monitorLog;
		return this;
	}

	/**
	 * @return the monitorErrorNum
	 */
	public int getMonitorErrorNum() {
		return monitorErrorNum;
	}

	/**
	 * @param monitorErrorNum the monitorErrorNum to set
	 */
	public CtgJedisPoolConfig setMonitorErrorNum(int monitorErrorNum) {
		this.monitorErrorNum = monitorErrorNum;
		return this;
	}

	/**
	 * @return the monitorSwitch
	 */
	public boolean isMonitorSwitch() {
		return monitorSwitch;
	}

	/**
	 * @param monitorSwitch the monitorSwitch to set
	 */
	public void setMonitorSwitch(boolean monitorSwitch) {
		this.monitorSwitch = monitorSwitch;
	}

	/**
	 * 克隆配置，poolConfig单独复制一份
	 */
	@Override
	public CtgJedisPoolConfig clone() {
		CtgJedisPoolConfig o = null;
		try {
			// The class implements Cloneable, so super.clone does not throw here.
			o = (CtgJedisPoolConfig) super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println(e.toString());
		}
		// Only poolConfig gets its own copy, so the clone's per-node limits do not change the
		// original; the final nodes list is still the same object in both.
		o.poolConfig = poolConfig.clone();
		return o;
	}

}
