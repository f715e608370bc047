/*
 * Carries the shared log header fields, namely level, package, class name and creation date and
 * time, bound to XML by field access in propOrder sequence.
 */
package com.privevik.itrdc.cache.common.monitor.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 *  类名称：BaseLogAttr   
 *  类描述：  基础日志接口
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseLogAttr", propOrder = {
		"logLevel",
	    "_package",
	    "clazzName",
	    "createDate",
	    "createTime"
})
public class BaseLogAttr extends BaseAttr implements Serializable 
{

	private static final long serialVersionUID = -4653084856772216434L;
	
	@XmlElement(required = true)
    protected String logLevel;
	
	// The field has a leading underscore because package is a Java keyword; the name attribute
	// restores the element name package, while propOrder still refers to the field name _package.
	@XmlElement(name = "package", required = true)
	protected String _package;
    
	@XmlElement(required = true)
    protected String clazzName;
    
	// XmlSchemaType date declares this element as xs:date in a generated schema, even though the
	// Java type is a full calendar.
	@XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar createDate;
    
	// Declared as xs:time; date and time are kept in two separate calendar objects, so setting one
	// does not change the other.
	@XmlElement(required = true)
    @XmlSchemaType(name = "time")
    protected XMLGregorianCalendar createTime;
    

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String value) {
        this.logLevel = value;
    }

    public String getPackage() {
        return _package;
    }

    public void setPackage(String value) {
        this._package = value;
    }


    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String value) {
        this.clazzName = value;
    }


    public XMLGregorianCalendar getCreateDate() {
        return createDate;
    }


    public void setCreateDate(XMLGregorianCalendar value) {
        this.createDate = value;
    }


    public XMLGregorianCalendar getCreateTime() {
        return createTime;
    }


    public void setCreateTime(XMLGregorianCalendar value) {
        this.createTime = value;
    }

}
