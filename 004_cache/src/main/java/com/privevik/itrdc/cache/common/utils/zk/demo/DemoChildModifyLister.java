/*
 * Prints a line whenever a child node is added or deleted under a watched path. For each added
 * child it hands the child's full path to zw.register twice: once with a new DemoDataLister and
 * once with a new instance of this class.
 */
package com.privevik.itrdc.cache.common.utils.zk.demo;

import com.privevik.itrdc.cache.common.utils.zk.ChildMonitor;
import com.privevik.itrdc.cache.common.utils.zk.ZKwatcher;

public class DemoChildModifyLister implements ChildMonitor.ChildMonitorListener {
    protected final ZKwatcher zw;

    public DemoChildModifyLister(ZKwatcher zw) {
        this.zw = zw;
    }

    @Override
    public void childAdd(String path, String name) {
        System.out.println("DemoChildModifyLister[" + path + "/" + name + "] childAdd");
        zw.register(path + "/" + name, new DemoDataLister());
        // The new instance gets the same ZKwatcher, so a grandchild added under this child is
        // handled the same way one level deeper.
        zw.register(path + "/" + name, new DemoChildModifyLister(zw));
    }

    @Override
    public void childdeleted(String path, String name) {
        System.out.println("DemoChildModifyLister[" + path + "/" + name + "] deleted");
    }

}
