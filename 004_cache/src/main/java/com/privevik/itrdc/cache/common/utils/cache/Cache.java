package com.privevik.itrdc.cache.common.utils.cache;

/**
 * 通用的缓存方式类
 */
public interface Cache {
}
