/*
 * Binds the detail of one instance switch for JAXB: the slave host, ordered step logs, creation
 * time and a Success result, marshalled in that order. No list or field is lazily created, so each
 * getter returns null until set.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InstanceSwitchLogDetail", propOrder = {"slaveHost", "logs", "createTime", "success"})
public class InstanceSwitchLogDetail {
    /**从节点ip*/
    @XmlElement(required = true)
    private String slaveHost;
    // This annotation binds logs. The line comment between them changes nothing.
    @XmlElement(required = true)
    //记录日志
    private List<StepLog> logs;
    @XmlElement(required = true)
    private Date createTime;
    @XmlElement(required = true)
    //结果 成功/失败
    private Success success;

    public String getSlaveHost() {
        return slaveHost;
    }

    public void setSlaveHost(String slaveHost) {
        this.slaveHost = slaveHost;
    }

    // Returns the caller's list reference as stored, so changes made through it show up in this
    // object.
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
