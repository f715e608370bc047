package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the fields directly, so the getters and setters play no
 * part in the XML form.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SlaveNode", propOrder = { "slaveName", "connUrl", "idc", "status", "enabled", "standbyUrl" })
public class SlaveNode implements IRedisNode, Serializable{
	// Fixed serial number keeps saved forms readable while fields stay compatible.
	private static final long serialVersionUID = 6742733985973462095L;
	/**
	 * 名称
	 */
	@XmlElement(required = true)
	protected String slaveName;

	/**
	 * 主机连接
	 */
	@XmlElement(required = true)
	protected String connUrl;

	/**
	 * 主机机房
	 */
	@XmlElement(required = true)
	protected String idc;

	// Status text as stored; this class puts no limit on its values.
	@XmlElement(required = true)
	protected String status;

	/**
	 * 是否启用
	 */
	protected boolean enabled;

	/**
	 * 备选地址
	 */
	protected String standbyUrl;

	/**
	 * 获取slaveName属性的值。
	 * 
	 * @return
	 * possible object is
	 * {@link String}
	 */
	public String getSlaveName() {
		return slaveName;
	}

	/**
	 * 设置slaveName属性的值。
	 * 
	 * @param value
	 * allowed object is
	 * {@link String}
	 */
	public void setSlaveName(String value) {
		this.slaveName = value;
	}

	/**
	 * 获取connUrl属性的值。
	 * 
	 * @return
	 * possible object is
	 * {@link String}
	 */
	@Override
	public String getConnUrl() {
		return connUrl;
	}

	/**
	 * 设置connUrl属性的值。
	 * 
	 * @param value
	 * allowed object is
	 * {@link String}
	 */
	public void setConnUrl(String value) {
		this.connUrl = value;
	}

	/**
	 * 获取idc属性的值。
	 * 
	 * @return
	 * possible object is
	 * {@link String}
	 */
	public String getIdc() {
		return idc;
	}

	/**
	 * 设置idc属性的值。
	 * 
	 * @param value
	 * allowed object is
	 * {@link String}
	 */
	public void setIdc(String value) {
		this.idc = value;
	}

	/**
	 * 获取status属性的值。
	 * 
	 * @return
	 * possible object is
	 * {@link String}
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * 设置status属性的值。
	 * 
	 * @param value
	 * allowed object is
	 * {@link String}
	 */
	public void setStatus(String value) {
		this.status = value;
	}

	/**
	 * 获取enabled属性的值。
	 * 
	 */
	public boolean isEnabled() {
		// A primitive, so it defaults to false when no value was read.
		return enabled;
	}

	/**
	 * 设置enabled属性的值。
	 * 
	 */
	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	// Part of IRedisNode, like getConnUrl.
	@Override
	public String getStandbyUrl() {
		return standbyUrl;
	}

	public void setStandbyUrl(String standbyUrl) {
		this.standbyUrl = standbyUrl;
	}

}
