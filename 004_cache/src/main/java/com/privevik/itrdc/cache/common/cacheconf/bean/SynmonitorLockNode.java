package com.privevik.itrdc.cache.common.cacheconf.bean;

/**
 * A lock node of the sync monitor; only parsed, it carries nothing the code reads.
 */
public class SynmonitorLockNode {
}
