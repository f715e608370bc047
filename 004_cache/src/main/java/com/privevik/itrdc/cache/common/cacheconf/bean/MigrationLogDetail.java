/*
 * Holds one migration log record as a JAXB-bound bean: the target host, a list of StepLog entries,
 * a creation time and a YES/NO Success flag. Field access lets JAXB read and write the private
 * fields directly. propOrder fixes the XML element order as targetHost, logs, createTime, success.
 * The accessors store and return exactly what they are given, with no copying or defaults.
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
 * 迁移日志信息
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MigrationLogDetail", propOrder = { "targetHost", "logs", "createTime", "success" })
public class MigrationLogDetail {
    @XmlElement(required = true)
    private String targetHost;
    // Held by reference, so getLogs returns null until setLogs is called or the element is
    // unmarshalled.
    @XmlElement(required = true)
    private List<StepLog> logs;
    @XmlElement(required = true)
    private Date createTime;
    @XmlElement(required = true)
    private Success success;

    public String getTargetHost() {
        return targetHost;
    }
    public void setTargetHost(String targetHost) {
        this.targetHost = targetHost;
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
