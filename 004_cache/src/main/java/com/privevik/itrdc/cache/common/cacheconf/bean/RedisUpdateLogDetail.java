/*
 * Records one redis upgrade run: master, slave and buffer IPs, a creation time, a YES/NO outcome
 * and a list of RedisUpdateStepLog steps. With field access JAXB binds the private fields
 * directly. propOrder sets the XML order as masterIp, slaveIp, buffIp, createTime, success, logs.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * 升级日志信息
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RedisUpdateLogDetail", propOrder = { "masterIp", "slaveIp", "buffIp", "createTime", "success", "logs" })
public class RedisUpdateLogDetail {
    @XmlElement(required = true)
    private String masterIp;
    @XmlElement(required = true)
    private String slaveIp;
    @XmlElement(required = true)
    private String buffIp;
    @XmlElement(required = true)
    private Date createTime;
    @XmlElement(required = true)
    private Success success;
    // Unlike the other fields, it carries no @XmlElement(required = true), so it is optional in a
    // generated schema. The getter returns null when nothing has been set.
    private List<RedisUpdateStepLog> logs;
    public List<RedisUpdateStepLog> getLogs() {
        return logs;
    }
    public void setLogs(List<RedisUpdateStepLog> logs) {
        this.logs = logs;
    }
    public String getBuffIp() {
        return buffIp;
    }
    public void setBuffIp(String buffIp) {
        this.buffIp = buffIp;
    }
    public String getMasterIp() {
        return masterIp;
    }
    public void setMasterIp(String masterIp) {
        this.masterIp = masterIp;
    }
    public String getSlaveIp() {
        return slaveIp;
    }
    public void setSlaveIp(String slaveIp) {
        this.slaveIp = slaveIp;
    }
    public Date getCreateTime() {
        return createTime;
    }
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    public Success getSuccess() {
        return success;
    }
    public void setSuccess(Success success) {
        this.success = success;
    }

}
