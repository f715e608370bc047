/*
 * JAXB-bound wrapper that keys one redis upgrade log detail by master IP. Field access and
 * propOrder make the XML list masterIp before redisUpdateLogDetail. Both elements are marked
 * required for schema generation, while the setters accept any value, including null.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * redis升级数据
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RedisUpdateLog", propOrder = {"masterIp", "redisUpdateLogDetail"})
public class RedisUpdateLog {
    @XmlElement(required = true)
    private String masterIp;
    @XmlElement(required = true)
    private RedisUpdateLogDetail redisUpdateLogDetail;
    public String getMasterIp() {
        return masterIp;
    }
    public void setMasterIp(String masterIp) {
        this.masterIp = masterIp;
    }
    public RedisUpdateLogDetail getRedisUpdateLogDetail() {
        return redisUpdateLogDetail;
    }
    public void setRedisUpdateLogDetail(RedisUpdateLogDetail redisUpdateLogDetail) {
        this.redisUpdateLogDetail = redisUpdateLogDetail;
    }

}
