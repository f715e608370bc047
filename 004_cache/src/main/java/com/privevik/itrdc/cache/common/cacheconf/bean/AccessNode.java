package com.privevik.itrdc.cache.common.cacheconf.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds this class by field; propOrder lists every field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccessNode", propOrder = { "proxyName", "connUrl", "groups", "idc", "enabled", "routeInfo", "lastestTime", "jmxport", "connNumPerRedis", "clientConnNum", "duration", "logLevel", "handler", "agentUrl", "saveType", "logLocal" })
public class AccessNode {

	/**
	 * 代理名称
	 */
	@XmlElement(required = true)
	protected String proxyName;
	/**
	 * 连接串
	 */
	@XmlElement(required = true)
	protected String connUrl;
	/**
	 * 组名
	 */
	@XmlElement(required = true)
	protected String groups;
	/**
	 * 所在机房
	 */
	@XmlElement(required = true)
	protected String idc;

	// This field is held as text, not a boolean, and the code does not parse it.
	@XmlElement(required = true)
	protected String enabled;

	@XmlElement(required = true)
	protected String lastestTime;

	@XmlElement(required = true)
	protected String jmxport;

	// This field is kept as text, separate from the int clientConnNum below.
	@XmlElement(required = true)
	protected String connNumPerRedis;

	/**
	 * 协议的client端和redis的连接数 connClientNumPerRedis:clientConnNum
	 */
	@XmlElement(required = false)
	protected int clientConnNum = 1;

	/**
	 * 是否开启procode、proname、rediscommand
	 */
	@XmlElement(required = true)
	private boolean routeInfo = false;

	/**
	 * 慢速操作阈值 默认单位为纳秒
	 */
	@XmlElement(required = false)
	private long duration = 1000000000;

	// If the XML leaves this out, the field keeps "ERROR".
	@XmlElement(required = false)
	private String logLevel = "ERROR";
    /**
     * 日志处理器，log;Kafka;K8s
     */
	private String handler;
	// The code does not check handler or agentUrl. They default to null.
	private String agentUrl;
    /**
     * 日志保存类型
     * off:不保存
     * file：本地文件
     * ftp  远程
     */
	private String saveType = "file";
    /**
     * 是否在本地保存日志
     * handler等的值为Kafka和K8s时可设置该值是否在本地保存日志
     */
	private boolean logLocal = false;


    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public String getAgentUrl() {
        return agentUrl;
    }

    public void setAgentUrl(String agentUrl) {
        this.agentUrl = agentUrl;
    }

    /**
	 * 获取日志保存类型，默认file
	 * @return
	 */
	public String getSaveType() {
		return saveType;
	}

	public void setSaveType(String saveType) {
		this.saveType = saveType;
	}

	// The value is in nanoseconds, so the default of 1000000000 is one second.
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public boolean isRouteInfo() {
		return routeInfo;
	}

	public void setRouteInfo(boolean routeInfo) {
		this.routeInfo = routeInfo;
	}

	public boolean isLogLocal() {
        return logLocal;
    }

    public void setLogLocal(boolean logLocal) {
        this.logLocal = logLocal;
    }

	// This defaults to 1 when the element is absent.
	public int getClientConnNum() {
		return clientConnNum;
	}

	public void setClientConnNum(int clientConnNum) {
		this.clientConnNum = clientConnNum;
	}

	/**
	 * 获取代理名称属性
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getProxyName() {
		return proxyName;
	}

	/**
	 * 设置代理名称属性
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setProxyName(String value) {
		this.proxyName = value;
	}

	/**
	 * 获取连接串属性
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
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
	 * 获取组名属性
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getGroups() {
		return groups;
	}

	/**
	 * 设置组名属性
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setGroups(String value) {
		this.groups = value;
	}

	/**
	 * 获取所在机房属性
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
	 * 设置所在机房属性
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
	 * 获取是否可用属性
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getEnabled() {
		return enabled;
	}

	/**
	 * 设置是否可用属性
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setEnabled(String value) {
		this.enabled = value;
	}

	public String getLastestTime() {
		return lastestTime;
	}

	public void setLastestTime(String value) {
		this.lastestTime = value;
	}

	public String getJmxport() {
		return jmxport;
	}

	public void setJmxport(String value) {
		this.jmxport = value;
	}

	public String getConnNumPerRedis() {
		return connNumPerRedis;
	}

	public void setConnNumPerRedis(String value) {
		this.connNumPerRedis = value;
	}

}
