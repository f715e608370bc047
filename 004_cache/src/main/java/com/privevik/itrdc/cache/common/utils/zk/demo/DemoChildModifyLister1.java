/*
 * Prints a line when a child is added or deleted, and then throws InvalidConfigException from both
 * callbacks. Before throwing, childAdd passes the child's full path to zw.registerAdd twice: once
 * with a DemoDataLister1 and once with a new instance of this class.
 */
package com.privevik.itrdc.cache.common.utils.zk.demo;

import com.privevik.itrdc.cache.common.utils.zk.ChildMonitor;
import com.privevik.itrdc.cache.common.utils.zk.InvalidConfigException;
import com.privevik.itrdc.cache.common.utils.zk.ZKwatcher;

public class DemoChildModifyLister1 implements ChildMonitor.ChildMonitorListener {
    protected final ZKwatcher zw;

    public DemoChildModifyLister1(ZKwatcher zw) {
        this.zw = zw;
    }

    @Override
    public void childAdd(String path, String name) throws InvalidConfigException {
        System.out.println("DemoChildModifyLister1[" + path + "/" + name + "] childAdd");
        zw.registerAdd(path + "/" + name, new DemoDataLister1());
        zw.registerAdd(path + "/" + name, new DemoChildModifyLister1(zw));
        // The throw comes after both registerAdd calls, so the caller receives the exception after
        // those registrations have already been made.
        throw new InvalidConfigException("DemoChildModifyLister1 childAdd error!");
    }

    @Override
    public void childdeleted(String path, String name) throws InvalidConfigException {
        System.out.println("DemoChildModifyLister1[" + path + "/" + name + "] deleted");
        throw new InvalidConfigException("DemoChildModifyLister1 childdeleted error!");
    }

}
