/*
 * Binds a group configuration for JAXB: a required version string followed by a list of GroupNode
 * entries. The class is Serializable, so GroupNode must be too, or writing the list fails.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupConfig", propOrder = { "version", "groupNodes" })
public class GroupConfig implements Serializable {
	// Pins the stream class identity. Changing it makes bytes written by the old class fail to
	// deserialize with InvalidClassException.
	private static final long serialVersionUID = 4560777333363020523L;

	@XmlElement(required = true)
	protected String version;
	protected List<GroupNode> groupNodes;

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

	// Builds the list on first call and returns the live list, so nodes are added through it.
	public List<GroupNode> getGroupNodes() {
		if (groupNodes == null) {
			groupNodes = new ArrayList<>();
		}
		return groupNodes;
	}

}
