/*
 * Binds the detail of one expansion run for JAXB: the two added hosts, the IP that ran it, the
 * ordered step logs, the creation time and a Success result, marshalled in the listed order. JAXB
 * reads the fields directly, so the getters only serve Java callers.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExpansionLogDetail", propOrder = {"aNewHost", "bNewHost", "executeIp", "logs", "createTime", "success"})
public class ExpansionLogDetail {
    /**a节点新增ip*/
    @XmlElement(required = true)
    private String aNewHost;
    /**b节点新增ip*/
    @XmlElement(required = true)
    private String bNewHost;
    /**执行迁移的ip，一般为本机*/
    @XmlElement(required = true)
    private String executeIp;
    @XmlElement(required = true)
    //记录日志
    private List<StepLog> logs;
    // JAXB maps java.util.Date to an xs:dateTime element.
    @XmlElement(required = true)
    private Date createTime;
    @XmlElement(required = true)
    //结果 成功/失败
    private Success success;

    // The lower-case letter after "get" makes bean introspection report the property as aNewHost,
    // which matches the field name.
    public String getaNewHost() {
        return aNewHost;
    }

    public void setaNewHost(String aNewHost) {
        this.aNewHost = aNewHost;
    }

    public String getbNewHost() {
        return bNewHost;
    }

    public void setbNewHost(String bNewHost) {
        this.bNewHost = bNewHost;
    }

    public String getExecuteIp() {
        return executeIp;
    }

    public void setExecuteIp(String executeIp) {
        this.executeIp = executeIp;
    }

    // Returns the stored list as it is: null until set, not lazily created like the lists in the
    // config beans.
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
