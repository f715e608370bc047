package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 用户信息配置文件Config类，是用户分组通知配置文件的根
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserGroupConfig", propOrder = { "version", "userGroupNodes" })
public class UserGroupConfig implements Serializable{
	// Fixed serial number; keep it while saved forms must stay readable.
	private static final long serialVersionUID = 1L;

	/**
	 * 用户信息配置文件的版本
	 */
	@XmlElement(required = true)
	protected String version;

	// Has no setter; callers fill it through getUserGroupNodes.
	protected List<UserGroupNode> userGroupNodes;

	/**
	 * 获取version属性的值。
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 设置version属性的值。
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 */
	public void setVersion(String value) {
		this.version = value;
	}

	/**
	 * Gets the value of the userGroupNodes property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the userGroupNodes property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getUserGroupNodes().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link UserGroupNode }
	 * 
	 * 
	 */
	public List<UserGroupNode> getUserGroupNodes() {
		// Creates the list on first use, so the getter never returns null and items added to it
		// stay in this object.
		if (userGroupNodes == null) {
			userGroupNodes = new ArrayList<>();
		}
		return this.userGroupNodes;
	}

}
