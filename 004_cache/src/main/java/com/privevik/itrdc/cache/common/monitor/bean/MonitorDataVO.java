/*
 * Accumulates monitoring figures for one group of samples. String fields identify the group and
 * can be fetched by name through getKeyField; most numeric setters merge instead of overwriting:
 * counts and totals add, maxTime keeps the larger value and minTime the smaller. refreshAvgTime
 * must run after the last merge for avgTime to be current, and compareTo orders groups by
 * monitorTime.
 */
package com.privevik.itrdc.cache.common.monitor.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 *  类名称：MonitorDataVO   
 *  类描述：  监控数据入库内存对象
 */

public class MonitorDataVO implements Serializable,Comparable<MonitorDataVO>
{

	private static final long serialVersionUID = 1603135516837061402L;
	
	/**
	 * monitorTime is the only field compareTo uses.
	 */
	private long monitorTime;
	
	/**
	 * 请求时间
	 */
	private String accessTime;
	private String monitorPoint;
	private String mark;
	private String sourceIp;
	private String groupId;
	private String operaType;
	private String redisExample;
	private String returnCode;
	private String requestMsg;
	private String returnMsg;
	private String valueType;
	/**
	 * indexCount, maxTime, totalTime and avgTime start at zero so the first merge has something to
	 * add to or compare with; minTime starts null instead, because a zero start would win every
	 * min comparison against non-negative times.
	 */
	private BigDecimal indexCount=new BigDecimal(0);
	private BigDecimal maxTime=new BigDecimal(0);
	private BigDecimal minTime=null;
	private BigDecimal totalTime=new BigDecimal(0);
	private BigDecimal avgTime=new BigDecimal(0);
	
	/**
	 * 连接access中间件的客户端数量
	 */
	private long connClientCnt=0;
	
	/**
	 * access中间件的连接池中的空闲连接个数
	 */
	private long freeRedisConnCnts=0;
	
	/**
	 * access中间件当前的请求队列数量
	 */
	private long queueCnt=0;
	
	/**
	 * access中间件当前连接redis的连接个数
	 */
	private long redisConnCnts=0;
	
	/**
	 * redis现使用的内存总量
	 */
	private long usedMemory=0;
	
	
	public long getMonitorTime() {
		return monitorTime;
	}


	public void setMonitorTime(long monitorTime) {
		this.monitorTime = monitorTime;
	}


	public String getAccessTime() {
		return accessTime;
	}


	public void setAccessTime(String accessTime) {
		this.accessTime = accessTime;
	}


	public String getMonitorPoint() {
		return monitorPoint;
	}


	public void setMonitorPoint(String monitorPoint) {
		this.monitorPoint = monitorPoint;
	}


	public String getMark() {
		return mark;
	}


	public void setMark(String mark) {
		this.mark = mark;
	}


	public String getSourceIp() {
		return sourceIp;
	}


	public void setSourceIp(String sourceIp) {
		this.sourceIp = sourceIp;
	}


	public String getGroupId() {
		return groupId;
	}


	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}


	public String getOperaType() {
		return operaType;
	}


	public void setOperaType(String operaType) {
		this.operaType = operaType;
	}


	public String getRedisExample() {
		return redisExample;
	}


	public void setRedisExample(String redisExample) {
		this.redisExample = redisExample;
	}


	public String getReturnCode() {
		return returnCode;
	}


	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}


	public String getRequestMsg() {
		return requestMsg;
	}


	public void setRequestMsg(String requestMsg) {
		this.requestMsg = requestMsg;
	}


	public String getReturnMsg() {
		return returnMsg;
	}


	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}


	public String getValueType() {
		return valueType;
	}


	public void setValueType(String valueType) {
		this.valueType = valueType;
	}


	public BigDecimal getIndexCount() {
		return indexCount;
	}


	/**
	 * Adds to the running count instead of replacing it: calls with 5 and then 3 leave indexCount
	 * at 8. A null argument throws NullPointerException from add.
	 */
	public void setIndexCount(BigDecimal indexCount) {
		this.indexCount = this.indexCount.add(indexCount);
	}


	public BigDecimal getMaxTime() {
		return maxTime;
	}


	/**
	 * Keeps the larger value, so calls with 40 and then 25 leave 40.
	 */
	public void setMaxTime(BigDecimal maxTime) {
		this.maxTime = this.maxTime.max(maxTime);
	}


	public BigDecimal getMinTime() {
		// When no sample has been recorded, this reports 0 without storing it.
		if(null==minTime)
			return new BigDecimal(0);
		
		return minTime;
	}


	/**
	 * The first call stores its value directly and later calls keep the smaller, so 40, then 25,
	 * then 30 leaves 25. toString reads the field, so it prints null until this runs, unlike
	 * getMinTime.
	 */
	public void setMinTime(BigDecimal minTime) {
		
		if(null==this.minTime)
			this.minTime=minTime;
		else
			this.minTime=this.minTime.min(minTime);
	}


	public BigDecimal getTotalTime() {
		return totalTime;
	}


	public void setTotalTime(BigDecimal totalTime) {
		this.totalTime = this.totalTime.add(totalTime);
	}

	
	public BigDecimal getAvgTime() {
		return avgTime;
	}


	/**
	 * Overwrites avgTime; a later refreshAvgTime replaces it whenever indexCount is non-zero.
	 */
	public void setAvgTime(BigDecimal avgTime) {
		this.avgTime = avgTime;
	}

	//刷新统计的平均时间
	public void refreshAvgTime(){
		// The guard tests the truncated long value, so a zero count leaves avgTime untouched and
		// avoids division by zero. The int 0 is BigDecimal.ROUND_UP and the result keeps
		// totalTime's scale: a total of 10 over a count of 3 gives 3.33..., which rounds away from
		// zero to 4.
		if(this.indexCount.longValue()!=0)
			this.avgTime=this.totalTime.divide(this.indexCount,0);
	}

	public long getConnClientCnt() {
		return connClientCnt;
	}


	/**
	 * Adds rather than replaces, as the four counters below also do; a long sum past
	 * Long.MAX_VALUE wraps to a negative value without error.
	 */
	public void setConnClientCnt(long connClientCnt) {
		this.connClientCnt += connClientCnt;
	}


	public long getFreeRedisConnCnts() {
		return freeRedisConnCnts;
	}


	public void setFreeRedisConnCnts(long freeRedisConnCnts) {
		this.freeRedisConnCnts += freeRedisConnCnts;
	}


	public long getQueueCnt() {
		return queueCnt;
	}


	public void setQueueCnt(long queueCnt) {
		this.queueCnt += queueCnt;
	}


	public long getRedisConnCnts() {
		return redisConnCnts;
	}


	public void setRedisConnCnts(long redisConnCnts) {
		this.redisConnCnts += redisConnCnts;
	}


	public long getUsedMemory() {
		return usedMemory;
	}


	public void setUsedMemory(long usedMemory) {
		this.usedMemory += usedMemory;
	}


	//根据属性条件，返回key字段
	public String getKeyField(String type)
	{
		// Returns null when type matches no case, including the numeric field names, which cannot
		// be selected here; a null type throws NullPointerException from the string switch.
		String field=null;
		
		switch (type) {
		case "accessTime":
			field=this.getAccessTime();
			break;
		case "mark":
			field=this.getMark();
			break;
		case "groupId":
			field=this.getGroupId();
			break;
		case "redisExample":
			field=this.getRedisExample();
			break;
		case "sourceIp":
			field=this.getSourceIp();
			break;
		case "operaType":
			field=this.getOperaType();
			break;
		case "returnCode":
			field=this.getReturnCode();
			break;
		case "requestMsg":
			field=this.getRequestMsg();
			break;
		case "returnMsg":
			field=this.getReturnMsg();
			break;
		case "monitorPoint":
			field=this.getMonitorPoint();
			break;
		case "valueType":
			field=this.getValueType();
			break;
		}
		
		return field;
	}
	
	
	@Override
	public String toString() {
		return "MonitorDataVO [monitorTime=" + monitorTime + ", accessTime=" + accessTime + ", monitorPoint="
				+ monitorPoint + ", mark=" + mark + ", sourceIp=" + sourceIp + ", groupId=" + groupId + ", operaType="
				+ operaType + ", redisExample=" + redisExample + ", returnCode=" + returnCode + ", requestMsg="
				+ requestMsg + ", returnMsg=" + returnMsg + ", valueType=" + valueType + ", indexCount=" + indexCount
				+ ", maxTime=" + maxTime + ", minTime=" + minTime + ", totalTime=" + totalTime + ", avgTime=" + avgTime
				+ ", connClientCnt=" + connClientCnt + ", freeRedisConnCnts=" + freeRedisConnCnts + ", queueCnt="
				+ queueCnt + ", redisConnCnts=" + redisConnCnts + ", usedMemory=" + usedMemory + "]";
	}


	@Override
	public int compareTo(MonitorDataVO o) {
		// Sorts ascending by monitorTime; Long.compare avoids the overflow that subtracting two
		// longs could cause. Two VOs with equal monitorTime compare as 0 even when their contents
		// differ.
		return Long.compare(monitorTime, o.getMonitorTime());
	}

}
