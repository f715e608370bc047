/*
 * Records one master/standby switchover: the buffer IP, the IP that executed it, a list of StepLog
 * steps, a creation time and a YES/NO outcome. JAXB binds the private fields directly and writes
 * them in the order buffIp, executeIp, logs, createTime, success. Steps use the same StepLog type
 * as migration logs.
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
 * 主备切换日志信息
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SwitchOverLogDetail", propOrder = { "buffIp", "executeIp", "logs", "createTime", "success" })
public class SwitchOverLogDetail {

    @XmlElement(required = true)
    private String buffIp;

    @XmlElement(required = true)
    private String executeIp;

    // Held by reference and null until set or unmarshalled. All five elements here are marked
    // required, unlike the optional logs list in RedisUpdateLogDetail.
    @XmlElement(required = true)
    private List<StepLog> logs;
    @XmlElement(required = true)
    private Date createTime;
    @XmlElement(required = true)
    private Success success;

    public String getBuffIp() {
        return buffIp;
    }
    public void setBuffIp(String buffIp) {
        this.buffIp = buffIp;
    }
    public String getExecuteIp() {
        return executeIp;
    }
    public void setExecuteIp(String executeIp) {
        this.executeIp = executeIp;
    }
    public List<StepLog> getLogs() {
        return logs;
    }
    public void setLogs(List<StepLog> logs) {
        this.logs = logs;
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
