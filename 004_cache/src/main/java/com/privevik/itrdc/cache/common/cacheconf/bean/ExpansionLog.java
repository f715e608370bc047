/*
 * Binds one expansion record for JAXB: the target host string and its ExpansionLogDetail,
 * marshalled in that order.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExpansionLog", propOrder = {"targetHost", "expansionLogDetail"})
public class ExpansionLog {
    // The annotation binds targetHost. The line comment between it and the field changes nothing.
    @XmlElement(required = true)
    //原ip
    private String targetHost;
    /**
     * 扩容日志明细
     */
    @XmlElement(required = true)
    private ExpansionLogDetail expansionLogDetail;

    public String getTargetHost() {
        return targetHost;
    }

    public void setTargetHost(String targetHost) {
        this.targetHost = targetHost;
    }

    public ExpansionLogDetail getExpansionLogDetail() {
        return expansionLogDetail;
    }

    public void setExpansionLogDetail(ExpansionLogDetail expansionLogDetail) {
        this.expansionLogDetail = expansionLogDetail;
    }
}
