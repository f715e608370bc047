/*
 * JAXB-bound wrapper that pairs a master IP with one master/standby switchover log detail. Field
 * access and propOrder put masterIp before switchOverLogDetail in XML. The setters store whatever
 * they are given, including null.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * redis主备切换数据
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SwitchOverLog", propOrder = {"masterIp", "switchOverLogDetail"})
public class SwitchOverLog {
    @XmlElement(required = true)
    private String masterIp;
    @XmlElement(required = true)
    private SwitchOverLogDetail switchOverLogDetail;
    public String getMasterIp() {
        return masterIp;
    }
    public void setMasterIp(String masterIp) {
        this.masterIp = masterIp;
    }
    public SwitchOverLogDetail getSwitchOverLogDetail() {
        return switchOverLogDetail;
    }
    public void setSwitchOverLogDetail(SwitchOverLogDetail switchOverLogDetail) {
        this.switchOverLogDetail = switchOverLogDetail;
    }

}
