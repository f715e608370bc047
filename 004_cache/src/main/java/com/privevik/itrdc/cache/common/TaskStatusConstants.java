/*
 * Holds string keys naming cache task stages: common status, expansion prepare, process and
 * delete, and instance failover. It also holds the Redis maxmemory setting name and a value for
 * it. That value, 21474836480, exceeds the int range, so it must be parsed as a long.
 */
package com.privevik.itrdc.cache.common;

public class TaskStatusConstants {

    //初始化缓存信息
    public static final String CONS_CACHE_STATUS_COMMON     = "CACHE.COMM.STATUS";

    //扩容任务预准备
    public static final String CONS_DILATATION_DATA_PREPARE     = "CACHE.DIAT.PREP";

    //扩容数据处理
    public static final String CONS_DILATATION_DATA_PROCESS     = "CACHE.DIAT.PROCESS";

    //扩容数据删除
    public static final String CONS_DILATATION_DATA_DELETE      = "CACHE.DIAT.DEL";

    //实例故障切换
    public static final String CONS_INSTANCE_PROBLEM_SWITCH     = "CACHE.PROB.SWIT";

    //redis实例最大内存
    public static final String CONS_REDIS_MAX_MEMORY            = "maxmemory";

    //redis实例最大值
    public static final String CONS_REDIS_MAX_MEMORY_VALUE      = "21474836480";

}
