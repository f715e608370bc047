/*
 * Binds an access-proxy configuration for JAXB: a required version string followed by a list of
 * AccessNode entries, read and written straight from the fields in that order.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccessConfig", propOrder = { "version", "accessNodes" })
public class AccessConfig {

	@XmlElement(required = true)
	protected String version;
	protected List<AccessNode> accessNodes;

	/**
	 * 获取版本号属性
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 设置版本号属性
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setVersion(String value) {
		this.version = value;
	}

	// Builds an empty list on first call so callers never get null. With no setter, nodes are
	// added through the returned live list.
	public List<AccessNode> getAccessNodes() {
		if (accessNodes == null) {
			accessNodes = new ArrayList<>();
		}
		return accessNodes;
	}

}
