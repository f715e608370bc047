package com.privevik.itrdc.cache.common.monitor.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * REDIS实例健康状态基础数据
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RedisHealthAttr", propOrder = { "connClientCnt", "usedMemory", "usedCPU", "role", "slaveCnt",
		"aofSize", "rdbSize", "keyCnt" })
public class RedisHealthAttr extends BaseAttr implements Serializable {
	// Every field is a String and marked required, so a value missing from the source must still
	// be set, even to an empty text, before the object is marshalled.
	private static final long serialVersionUID = 1516817984865422847L;

	/**
	 * 连接客户端数量，相当于connected_clients
	 */
	@XmlElement(required = true)
	protected String connClientCnt;
	/**
	 * 内存占用：used_memory
	 */
	@XmlElement(required = true)
	protected String usedMemory;
	/**
	 * CPU：用户的CPU使用率：used_cpu_user
	 */
	@XmlElement(required = true)
	protected String usedCPU;
	/**
	 * 角色：role
	 */
	@XmlElement(required = true)
	protected String role;
	/**
	 * 从节点数量：connected_slaves
	 */
	@XmlElement(required = true)
	protected String slaveCnt;
	/**
	 * AOF文件大小：aof_current_size
	 */
	@XmlElement(required = true)
	protected String aofSize;
	/**
	 * RDB文件大小
	 */
	@XmlElement(required = true)
	protected String rdbSize;

	/**
	 * 所有库中Key的总数量
	 */
	@XmlElement(required = true)
	protected String keyCnt;

	/**
	 * @return the connClientCnt
	 */
	public String getConnClientCnt() {
		// Holds the count as text; callers parse it when they need a number.
		return connClientCnt;
	}

	/**
	 * @param value
	 *            the connClientCnt to set
	 */
	public void setConnClientCnt(String value) {
		this.connClientCnt = value;
	}

	/**
	 * @return the usedMemory
	 */
	public String getUsedMemory() {
		// Kept as the raw text taken from the info output, so no unit conversion is applied here.
		return usedMemory;
	}

	/**
	 * @param value
	 *            the usedMemory to set
	 */
	public void setUsedMemory(String value) {
		this.usedMemory = value;
	}

	/**
	 * @return the usedCPU
	 */
	public String getUsedCPU() {
		// Only the user part of the CPU time is carried; system time is not included.
		return usedCPU;
	}

	/**
	 * @param value
	 *            the usedCPU to set
	 */
	public void setUsedCPU(String value) {
		this.usedCPU = value;
	}

	/**
	 * @return the role
	 */
	public String getRole() {
		return role;
	}

	/**
	 * @param value
	 *            the role to set
	 */
	public void setRole(String value) {
		this.role = value;
	}

	/**
	 * @return the slaveCnt
	 */
	public String getSlaveCnt() {
		return slaveCnt;
	}

	/**
	 * @param value
	 *            the slaveCnt to set
	 */
	public void setSlaveCnt(String value) {
		this.slaveCnt = value;
	}

	/**
	 * @return the aofSize
	 */
	public String getAofSize() {
		return aofSize;
	}

	/**
	 * @param value
	 *            the aofSize to set
	 */
	public void setAofSize(String value) {
		this.aofSize = value;
	}

	/**
	 * @return the rdbSize
	 */
	public String getRdbSize() {
		return rdbSize;
	}

	/**
	 * @param value
	 *            the rdbSize to set
	 */
	public void setRdbSize(String value) {
		this.rdbSize = value;
	}

	/**
	 * @return the keyCnt
	 */
	public String getKeyCnt() {
		// The total is the sum over every database, not the count of the currently selected one.
		return keyCnt;
	}

	/**
	 * @param value
	 *            the keyCnt to set
	 */
	public void setKeyCnt(String value) {
		this.keyCnt = value;
	}

}
