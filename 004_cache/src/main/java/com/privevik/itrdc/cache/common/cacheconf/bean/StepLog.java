/*
 * JAXB-bound record of one step, with field access. propOrder writes step, message, createTime and
 * success in that order. A subclass such as RedisUpdateStepLog has its own elements, like host,
 * follow these.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One step of an operation log (expansion, instance switch, migration, switch-over).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StepLog", propOrder = {"step", "message", "createTime", "success"})
public class StepLog {
    /** what the step did */
    @XmlElement(required = true)
    private String step;
    /** its output or error */
    @XmlElement(required = true)
    private String message;
    /** when it ran */
    @XmlElement(required = true)
    private Date createTime;
    /** YES or NO */
    @XmlElement(required = true)
    private Success success;

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    // required = true only shapes the XML schema; nothing here keeps a field from being null, and
    // an unset success is simply null.
    public Success getSuccess() {
        return success;
    }

    public void setSuccess(Success success) {
        this.success = success;
    }
}
