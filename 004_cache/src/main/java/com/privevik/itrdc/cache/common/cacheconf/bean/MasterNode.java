package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class binds by field and is also Serializable.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MasterNode", propOrder = { "masterName", "startSlot", "endSlot", "connUrl", "idc", "status", "enabled", "slaveNodes", "standbyUrl" })
public class MasterNode implements IRedisNode, Serializable {

	private static final long serialVersionUID = -3986692170837633770L;

	/**
	 * MasterNode 名称,比如：node203_0_113_4_17103_master_01
	 */
	@XmlElement(required = true)
	protected String masterName;

	/**
	 * 起始槽位
	 */
	@XmlElement(required = true)
	protected String startSlot;

	/**
	 * 终止槽位
	 */
	@XmlElement(required = true)
	protected String endSlot;

	/**
	 * 连接串
	 */
	@XmlElement(required = true)
	protected String connUrl;

	/**
	 * 单点机房
	 */
	@XmlElement(required = true)
	protected String idc;

	/**
	 * 正常、倒换、迁移
	 */
	@XmlElement(required = true)
	protected String status;

	/**
	 * 是否可用
	 */
	protected boolean enabled;

	protected List<SlaveNode> slaveNodes;

	// This comes from IRedisNode. It is absent from clone.
	protected String standbyUrl;


	/**
	 * 获取MasterNode 名称属性
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getMasterName() {
		return masterName;
	}

	/**
	 * 设置MasterNode 名称属性。
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setMasterName(String value) {
		this.masterName = value;
	}

	/**
	 * 获取起始槽位属性
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getStartSlot() {
		return startSlot;
	}

	/**
	 * 设置起始槽位属性
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setStartSlot(String value) {
		this.startSlot = value;
	}

	/**
	 * 获取终止槽位属性
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getEndSlot() {
		return endSlot;
	}

	/**
	 * 设置终止槽位属性
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setEndSlot(String value) {
		this.endSlot = value;
	}

	/**
	 * 获取连接串属性
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	@Override
	public String getConnUrl() {
		return connUrl;
	}

	/**
	 * 设置连接串属性
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setConnUrl(String value) {
		this.connUrl = value;
	}

	/**
	 * 获取单点机房属性
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getIdc() {
		return idc;
	}

	/**
	 * 设置单点机房属性
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setIdc(String value) {
		this.idc = value;
	}

	/**
	 * 获取状态属性
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * 设置状态属性
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setStatus(String value) {
		this.status = value;
	}

	/**
	 * 获取是否可用属性
	 *
	 * @return 是否可用
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * 设置是否可用属性
	 *
	 * @param value 是否可用
	 */
	public void setEnabled(boolean value) {
		this.enabled = value;
	}


	/**
	 * Gets the value of the slaveNodes property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the slaveNodes property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getSlaveNodes().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link SlaveNode }
	 *
	 *
	 */
	public List<SlaveNode> getSlaveNodes() {
		if (slaveNodes == null) {
			slaveNodes = new ArrayList<>();
		}
		return slaveNodes;
	}

	// This is a shallow copy without slaveNodes or standbyUrl, so the copy starts with an empty
	// slave list on its next get. The class does not implement Cloneable, but that does no harm
	// because super.clone is never called.
	@Override
	public MasterNode clone() {
		MasterNode mNode = new MasterNode();
		mNode.setConnUrl(this.connUrl);
		mNode.setEnabled(this.enabled);
		mNode.setMasterName(this.masterName);
		mNode.setStartSlot(this.startSlot);
		mNode.setEndSlot(this.endSlot);
		mNode.setStatus(this.status);
		mNode.setIdc(this.idc);
		return mNode;
	}

	// Only the name, URL and enabled flag are printed, and slots and slaves are left out.
	@Override
	public String toString() {
		return "MasterNode{" +
				"masterName='" + masterName + '\'' +
				", connUrl='" + connUrl + '\'' +
				", enabled=" + enabled +
				'}';
	}


	@Override
	public String getStandbyUrl() {
		return standbyUrl;
	}

	public void setStandbyUrl(String standbyUrl) {
		this.standbyUrl = standbyUrl;
	}
}
