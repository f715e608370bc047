/*
 * Binds one proxy's runtime figures for JAXB: request total, average time, request rate, error
 * rate, weight and a status string, marshalled in that order. The numbers are boxed Double fields,
 * so any of them stays null until it is set or unmarshalled.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccessStatus", propOrder = { "proxyName", "reqCount", "avgTimes", "rate", "errRate" ,"weight", "status"})
public class AccessStatus {

	/**
	 * 代理名称
	 */
	@XmlElement(required = true)
	protected String proxyName;
	/**
	 * 请求总数
	 */
	@XmlElement(required = true)
	protected Double reqCount;

	/**
	 * 平均耗时
	 */
	@XmlElement(required = true)
	protected Double avgTimes;

	/**
	 * 请求次数比率
	 */
	@XmlElement(required = true)
	protected Double rate;

	/**
	 * 当前错误率
	 */
	@XmlElement(required = true)
	protected Double errRate;

	/**
	 * 权重
	 */
	@XmlElement(required = true)
	protected Double weight;

	/**
	 * 系统动态调整的状态
	 */
	@XmlElement(required = true)
	protected String status;


	/**
	 * 拿取proxyName
	 * @return
	 */
	public String getProxyName() {
		return proxyName;
	}

	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}

	// Returns the boxed value as stored. Assigning a null result to a primitive double throws
	// NullPointerException, so callers reading a status that was never filled must check for null
	// first.
	public Double getReqCount() {
		return reqCount;
	}

	public void setReqCount(Double reqCount) {
		this.reqCount = reqCount;
	}

	public Double getAvgTimes() {
		return avgTimes;
	}

	public void setAvgTimes(Double avgTimes) {
		this.avgTimes = avgTimes;
	}

	public Double getRate() {
		return rate;
	}

	public void setRate(Double rate) {
		this.rate = rate;
	}

	public Double getErrRate() {
		return errRate;
	}

	public void setErrRate(Double errRate) {
		this.errRate = errRate;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}


	// The status is free text with no check against a fixed set, so any string, or null, is passed
	// through.
	public String getStatus() {
		return status;
	}

	/**
	 * 设置状态
	 * @param status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

}
