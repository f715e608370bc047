/*
 * Exposes a node's primary and standby connection strings.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

public interface IRedisNode {

   String getConnUrl();

   String getStandbyUrl();

}
