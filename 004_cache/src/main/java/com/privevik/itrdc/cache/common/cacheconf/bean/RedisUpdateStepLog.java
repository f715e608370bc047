package com.privevik.itrdc.cache.common.cacheconf.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One step of a Redis update log: a StepLog and the host it ran on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RedisUpdateStepLog", propOrder = {"host"})
public class RedisUpdateStepLog extends StepLog {
    /** the host it ran on */
    @XmlElement(required = true)
    private String host;

    // In XML, host comes after the StepLog elements, because JAXB writes superclass properties
    // first.
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
