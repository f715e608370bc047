package com.privevik.itrdc.cache.common.cacheconf.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Host", propOrder = { "ip", "port", "idc" })
public class Host {

	/**
	 * IP
	 */
	@XmlElement(required = true)
	protected String ip;

	/**
	 * 端口号
	 */
	@XmlElement(required = true)
	protected String port;


	/**
	 * 所在机房
	 */
	@XmlElement(required = true)
	protected String idc;

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * 获取IP属性
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * 设置IP属性
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setIp(String value) {
		this.ip = value;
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

    public static Host getIpPort(String hostStr) {
		Host host = null;
		if (StringUtils.isNotEmpty(hostStr) && StringUtils.isNotBlank(hostStr)) {
			// Input with no colon leaves strs with a single element, and the port unset.
			String[] strs = hostStr.split(":");
			host = new Host();
			host.setIp(strs[0]);
			if (strs.length > 1) {
				host.setPort(strs[1]);
			}
		}
		return host;
    }
}
