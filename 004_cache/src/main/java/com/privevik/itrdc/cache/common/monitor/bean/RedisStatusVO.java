/*
 * Holds one Redis instance's status snapshot as a serializable value object with plain getters and
 * setters and no logic. Most field names mirror keys of the Redis INFO reply, such as
 * connected_clients, used_memory and used_memory_rss. The snake_case accessors make the bean
 * property names match those keys exactly, so renaming a field or accessor changes how the object
 * maps by name. Numeric counters are int or long and default to 0 when never set, so an unset
 * value can't be told apart from a real zero. The role and the two file sizes are Strings and stay
 * null until set.
 */
package com.privevik.itrdc.cache.common.monitor.bean;

import java.io.Serializable;

public class RedisStatusVO implements Serializable {
	private static final long serialVersionUID = -4619397607615530298L;
	private int blocked_clients;
	private int connected_clients;
	private long total_connections_received;
	/**
	 * Kept as a double, unlike the raw byte counts, so it can carry a fractional share; this class
	 * does not compute it.
	 */
	private double used_memory_percentage;
	private long used_memory;
	private long total_commands_processed;
	private String role;
	private long used_memory_rss;
	private long total_keys;
	private double used_cpu_percentage;
	/**
	 * The AOF and RDB sizes are held as text rather than numbers, so callers must parse them
	 * before comparing or summing.
	 */
	private String aof_current_size;
	private String rdb_current_size;

	public int getBlocked_clients() {
		return blocked_clients;
	}

	public void setBlocked_clients(int blocked_clients) {
		this.blocked_clients = blocked_clients;
	}

	public int getConnected_clients() {
		return connected_clients;
	}

	public void setConnected_clients(int connected_clients) {
		this.connected_clients = connected_clients;
	}

	public long getTotal_connections_received() {
		return total_connections_received;
	}

	public void setTotal_connections_received(long total_connections_received) {
		this.total_connections_received = total_connections_received;
	}

	public double getUsed_memory_percentage() {
		return used_memory_percentage;
	}

	public void setUsed_memory_percentage(double used_memory_percentage) {
		this.used_memory_percentage = used_memory_percentage;
	}

	public long getUsed_memory() {
		return used_memory;
	}

	public void setUsed_memory(long used_memory) {
		this.used_memory = used_memory;
	}

	public long getTotal_commands_processed() {
		return total_commands_processed;
	}

	public void setTotal_commands_processed(long total_commands_processed) {
		this.total_commands_processed = total_commands_processed;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public long getUsed_memory_rss() {
		return used_memory_rss;
	}

	public void setUsed_memory_rss(long used_memory_rss) {
		this.used_memory_rss = used_memory_rss;
	}

	public long getTotal_keys() {
		return total_keys;
	}

	public void setTotal_keys(long total_keys) {
		this.total_keys = total_keys;
	}

	public double getUsed_cpu_percentage() {
		return used_cpu_percentage;
	}

	public void setUsed_cpu_percentage(double used_cpu_percentage) {
		this.used_cpu_percentage = used_cpu_percentage;
	}

	public String getAof_current_size() {
		return aof_current_size;
	}

	public void setAof_current_size(String aof_current_size) {
		this.aof_current_size = aof_current_size;
	}

	public String getRdb_current_size() {
		return rdb_current_size;
	}

	public void setRdb_current_size(String rdb_current_size) {
		this.rdb_current_size = rdb_current_size;
	}

}
