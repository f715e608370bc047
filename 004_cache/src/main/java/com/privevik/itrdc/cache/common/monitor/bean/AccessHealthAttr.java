/*
 * Carries four access-level health readings as JAXB-bound text: with field access, JAXB reads and
 * writes the fields directly and marshals them in the propOrder sequence, while the getters and
 * setters pass values through unchanged, without parsing or checks.
 */
package com.privevik.itrdc.cache.common.monitor.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *  类名称：AccessHealthAttr   
 *  类描述： 中间件连接redis信息接口
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccessHealthAttr", propOrder = {
    "connClientCnt",
    "usedMemory",
    "connRedisCnt",
    "freeRedisCnt"
})

public class AccessHealthAttr extends BaseAttr implements Serializable 
{

	// Changing this value makes instances serialized under the old value fail to deserialize.
	private static final long serialVersionUID = 1895821641928280130L;
	
	// Each name in propOrder must match a field name; renaming a field without updating that list
	// makes JAXB context creation fail.
	@XmlElement(required = true)
    protected String connClientCnt;
    
	@XmlElement(required = true)
    protected String usedMemory;
    
	@XmlElement(required = true)
    protected String connRedisCnt;
    
	@XmlElement(required = true)
    protected String freeRedisCnt;
    

    public String getConnClientCnt() {
        return connClientCnt;
    }

    public void setConnClientCnt(String value) {
        this.connClientCnt = value;
    }
    
    public String getUsedMemory() {
        return usedMemory;
    }

    public void setUsedMemory(String value) {
        this.usedMemory = value;
    }
    
    public String getConnRedisCnt() {
        return connRedisCnt;
    }

    public void setConnRedisCnt(String value) {
        this.connRedisCnt = value;
    }

    public String getFreeRedisCnt() {
        return freeRedisCnt;
    }

    public void setFreeRedisCnt(String value) {
        this.freeRedisCnt = value;
    }

}
