/*
 * Binds one instance switch record for JAXB: the master host string and its
 * InstanceSwitchLogDetail, marshalled in that order.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InstanceSwitchLog", propOrder = {"masterHost", "instanceSwitchLogDetail"})
public class InstanceSwitchLog {
    /**主节点ip*/
    @XmlElement(required = true)
    private String masterHost;
    /**切换日志明细*/
    @XmlElement(required = true)
    private InstanceSwitchLogDetail instanceSwitchLogDetail;

    public String getMasterHost() {
        return masterHost;
    }

    public void setMasterHost(String masterHost) {
        this.masterHost = masterHost;
    }

    // Returns null until it is set by a caller or filled by JAXB from the instanceSwitchLogDetail
    // element.
    public InstanceSwitchLogDetail getInstanceSwitchLogDetail() {
        return instanceSwitchLogDetail;
    }

    public void setInstanceSwitchLogDetail(InstanceSwitchLogDetail instanceSwitchLogDetail) {
        this.instanceSwitchLogDetail = instanceSwitchLogDetail;
    }
}
