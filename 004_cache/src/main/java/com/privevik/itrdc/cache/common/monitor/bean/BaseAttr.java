/*
 * Empty common supertype of the attribute beans; adds no fields or behaviour.
 */
package com.privevik.itrdc.cache.common.monitor.bean;

public class BaseAttr {

}
