/*
 * Binds one migration record for JAXB: the origin host string and its MigrationLogDetail,
 * marshalled in that order.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MigrationLog", propOrder = {"originHost", "migrationLogDetail"})
public class MigrationLog {
    /**原ip*/
    @XmlElement(required = true)
    private String originHost;
    /**迁移日志明细*/
    @XmlElement(required = true)
    private MigrationLogDetail migrationLogDetail;

    public String getOriginHost() {
        return originHost;
    }

    public void setOriginHost(String originHost) {
        this.originHost = originHost;
    }

    // Returns null until it is set by a caller or filled by JAXB from the migrationLogDetail
    // element. Nothing here builds a default detail.
    public MigrationLogDetail getMigrationLogDetail() {
        return migrationLogDetail;
    }

    public void setMigrationLogDetail(MigrationLogDetail migrationLogDetail) {
        this.migrationLogDetail = migrationLogDetail;
    }
}
