/*
 * Holds monitoring switches and sizes as a JAXB root element; with the default access type, JAXB
 * binds each public getter and setter pair. Every field is boxed and null until set, so callers
 * have to tell an unset value from false or zero.
 */
package com.privevik.itrdc.cache.common.monitor.bean;

import javax.xml.bind.annotation.XmlRootElement;

/**
 *  类名称：MonitorStat   
 *  类描述：  监控数据
 */

@XmlRootElement
public class MonitorStat 
{

	/**
	 * Each constant spells the property name it refers to, so EXPIRE_HOUR is expireHour;
	 * MONITOR_STAT equals the default root element name that JAXB derives from this class name.
	 */
	public static final String EXPIRE_HOUR="expireHour";
	
	public static final String SEND_ACCESS_WING_OPEN="sendAccessWingOpen";
	
	public static final String SEND_REDIS_WING_OPEN="sendRedisWingOpen";
	
	public static final String UPLOAD_ACCESS_OPEN="uploadAccessOpen";
	
	public static final String UPLOAD_REDIS_OPEN="uploadRedisOpen";
	
	public static final String MONITOR_STAT="monitorStat";
	
	public static final String RING_LIST_SIZE="ringListSize";
	
	private Boolean sendAccessWingOpen;
	
	private Boolean sendRedisWingOpen;
	
	//类型开关
	private Boolean uploadAccessOpen;
	
	private Boolean uploadRedisOpen;
	
	//队列大小
	private Long ringListSize;
	
	//过期时间-小时
	private Long expireHour;

	
	public Long getRingListSize() {
		return ringListSize;
	}

	public void setRingListSize(Long ringListSize) {
		this.ringListSize = ringListSize;
	}

	public Boolean getSendAccessWingOpen() {
		return sendAccessWingOpen;
	}

	public void setSendAccessWingOpen(Boolean sendAccessWingOpen) {
		this.sendAccessWingOpen = sendAccessWingOpen;
	}

	public Boolean getSendRedisWingOpen() {
		return sendRedisWingOpen;
	}

	public void setSendRedisWingOpen(Boolean sendRedisWingOpen) {
		this.sendRedisWingOpen = sendRedisWingOpen;
	}

	public Boolean getUploadAccessOpen() {
		return uploadAccessOpen;
	}

	public void setUploadAccessOpen(Boolean uploadAccessOpen) {
		this.uploadAccessOpen = uploadAccessOpen;
	}

	public Boolean getUploadRedisOpen() {
		return uploadRedisOpen;
	}

	public void setUploadRedisOpen(Boolean uploadRedisOpen) {
		this.uploadRedisOpen = uploadRedisOpen;
	}

	public Long getExpireHour() {
		return expireHour;
	}

	/**
	 * Hours as a Long; no range check is made, so null, zero or negative values are stored as
	 * given.
	 */
	public void setExpireHour(Long expireHour) {
		this.expireHour = expireHour;
	}
	
}
