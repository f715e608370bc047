/*
 * Gives JAXB, through the registry annotation, one no-argument factory method for each of four
 * attribute beans; every call returns a new instance.
 */
package com.privevik.itrdc.cache.common.monitor.bean;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory methods for the JAXB-bound classes of this package.
 */
@XmlRegistry
public class ObjectFactory 
{
	
	public BaseLogAttr createBaseLogAttr()
	{
		return new BaseLogAttr();
	}
	
	
	public AccessMonitorAttr createAccessMonitorAttr()
	{
		return new AccessMonitorAttr();
	}
	
	
	public RedisHealthAttr createRedisHealthAttr()
	{
		return new RedisHealthAttr();
	}
	
	
	public AccessHealthAttr createAccessHealthAttr()
	{
		return new AccessHealthAttr();
	}

}
