/*
 * Carries one per-request monitoring record of twelve text fields for JAXB binding, marshalled
 * straight from the fields in propOrder sequence. Counts, sizes and the three CsmTime values are
 * all held as strings, so nothing here checks that they are numeric or that maxCsmTime is at least
 * minCsmTime; any arithmetic depends on parsing them first. Getters and setters only read and
 * store the field.
 */
package com.privevik.itrdc.cache.common.monitor.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *  类名称：AccessMonitorAttr   
 *  类描述：   中间件日志接口
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccessMonitorAttr", propOrder = {
    "reqIP",
    "groupID",
    "reqType",
    "reqRedis",
    "respCode",
    "reqSize",
    "respSize",
    "reqCnt",
    "maxCsmTime",
    "minCsmTime",
    "totalCsmTime",
    "queueCnt"
})
public class AccessMonitorAttr extends BaseAttr implements Serializable 
{
	
	// Kept fixed so serialized instances stay readable; changing it breaks deserialization of data
	// written under the old value.
	private static final long serialVersionUID = -127885064653890584L;

	// required = true marks the element as mandatory in a schema generated from this class; plain
	// unmarshalling does not enforce it, so a missing element leaves the field null.
	@XmlElement(required = true)
    protected String reqIP;
	
	@XmlElement(required = true)
    protected String groupID;
    
	@XmlElement(required = true)
    protected String reqType;
    
	@XmlElement(required = true)
    protected String reqRedis;
    
	@XmlElement(required = true)
    protected String respCode;
    
	@XmlElement(required = true)
    protected String reqSize;
    
	@XmlElement(required = true)
    protected String respSize;
    
	@XmlElement(required = true)
    protected String reqCnt;
    
	@XmlElement(required = true)
    protected String maxCsmTime;
    
	@XmlElement(required = true)
    protected String minCsmTime;
    
	@XmlElement(required = true)
    protected String totalCsmTime;
    
    // propOrder must list every bound field by its exact name, so adding a field here also means
    // adding its name there, or JAXB rejects the class.
    @XmlElement(required = true)
    protected String queueCnt;
    
    
    public String getReqIP() {
        return reqIP;
    }

    // Stores the value as given, including null or an empty string.
    public void setReqIP(String value) {
        this.reqIP = value;
    }


    public String getGroupID() {
        return groupID;
    }


    public void setGroupID(String value) {
        this.groupID = value;
    }


    public String getReqType() {
        return reqType;
    }

    public void setReqType(String value) {
        this.reqType = value;
    }

    public String getReqRedis() {
        return reqRedis;
    }

    public void setReqRedis(String value) {
        this.reqRedis = value;
    }
    
    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String value) {
        this.respCode = value;
    }

    public String getReqSize() {
        return reqSize;
    }

    public void setReqSize(String value) {
        this.reqSize = value;
    }

    public String getRespSize() {
        return respSize;
    }

    public void setRespSize(String value) {
        this.respSize = value;
    }
    
    public String getReqCnt() {
        return reqCnt;
    }

    public void setReqCnt(String value) {
        this.reqCnt = value;
    }
    
    public String getMaxCsmTime() {
        return maxCsmTime;
    }

    public void setMaxCsmTime(String value) {
        this.maxCsmTime = value;
    }

    public String getMinCsmTime() {
        return minCsmTime;
    }

    public void setMinCsmTime(String value) {
        this.minCsmTime = value;
    }   
    
    public String getTotalCsmTime() {
        return totalCsmTime;
    }

    public void setTotalCsmTime(String value) {
        this.totalCsmTime = value;
    } 
    
    public String getQueueCnt() {
        return queueCnt;
    }

    public void setQueueCnt(String value) {
        this.queueCnt = value;
    } 
	
}
