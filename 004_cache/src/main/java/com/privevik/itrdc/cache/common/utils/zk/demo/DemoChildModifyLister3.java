/*
 * Prints a line when a child is added or deleted. On each add it passes the child's full path to
 * zw.registerAdd twice: once with a new DemoDataLister3 and once with a new instance of this
 * class, so deeper levels get the same treatment.
 */
package com.privevik.itrdc.cache.common.utils.zk.demo;

import com.privevik.itrdc.cache.common.utils.zk.ChildMonitor;
import com.privevik.itrdc.cache.common.utils.zk.ZKwatcher;

public class DemoChildModifyLister3 implements ChildMonitor.ChildMonitorListener {
    protected final ZKwatcher zw;

    public DemoChildModifyLister3(ZKwatcher zw) {
        this.zw = zw;
    }

    @Override
    public void childAdd(String path, String name) {
        System.out.println("DemoChildModifyLister3[" + path + "/" + name + "] childAdd");
        zw.registerAdd(path + "/" + name, new DemoDataLister3());
        zw.registerAdd(path + "/" + name, new DemoChildModifyLister3(zw));
    }

    @Override
    public void childdeleted(String path, String name) {
        System.out.println("DemoChildModifyLister3[" + path + "/" + name + "] deleted");
    }

}
