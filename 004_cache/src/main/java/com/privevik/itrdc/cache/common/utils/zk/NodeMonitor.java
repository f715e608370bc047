package com.privevik.itrdc.cache.common.utils.zk;

/**
 * 节点监控，只处理子节点和数据异常情况时
 */
public abstract class NodeMonitor implements DataMonitor.DataMonitorListener, ChildMonitor.ChildMonitorListener{

}
