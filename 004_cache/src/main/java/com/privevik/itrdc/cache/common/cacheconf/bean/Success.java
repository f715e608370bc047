/*
 * Two-valued outcome flag, YES or NO, stored by the log detail beans.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

public enum Success {

    YES,
    NO;

}
