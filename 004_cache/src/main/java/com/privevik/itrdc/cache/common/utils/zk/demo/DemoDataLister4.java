/*
 * Prints each data change of a node next to the previous value this instance saw. Its main method
 * registers DemoChildModifyLister4 on three paths of one ZKwatcher, two of them before start() and
 * one after it.
 */
package com.privevik.itrdc.cache.common.utils.zk.demo;

import com.privevik.itrdc.cache.common.exception.CacheConfigException;
import com.privevik.itrdc.cache.common.utils.zk.Config;
import com.privevik.itrdc.cache.common.utils.zk.DataMonitor;
import com.privevik.itrdc.cache.common.utils.zk.TestLogInit;
import com.privevik.itrdc.cache.common.utils.zk.ZKCreator;
import com.privevik.itrdc.cache.common.utils.zk.ZKwatcher;

import java.io.IOException;

public class DemoDataLister4 implements DataMonitor.DataMonitorListener {
    /**
     * Because of this initial value, the first printed line shows "nodeChange" rather than null as
     * the previous value.
     */
    String predata = "nodeChange";

    @Override
    public void nodechanged(String path, byte[] newdata) {
        String data = null;
        // Null or empty bytes become null. Any other bytes are decoded with the platform default
        // charset.
        if (newdata != null && newdata.length > 0) {
            data = new String(newdata);
        }

        System.out.println("DemoDataLister3 modify[" + path + "]" + "[" + predata + "][" + data + "]");
        predata = data;
    }

    public static void main(String[] args) throws CacheConfigException, IOException, InterruptedException {
        TestLogInit.initlog();
        String path = "/apps/cache/userGroup";
        String path1 = "/apps/cache/accesses";
        String path2 = "/apps/cache/groups";
        // The server address comes from the zk.hosts system property, and the literal default is
        // used only when that property is unset.
        Config config = new Config(System.getProperty("zk.hosts", "203.0.113.10:2181"), "./", new int[][]{{3, 1}});
        ZKwatcher zw = ZKCreator.getZkWatcher(config);

        //设置监听目录1
        zw.registerAdd(path, new DemoChildModifyLister4(zw));

        //设置监听目录bs
        zw.registerAdd(path1, new DemoChildModifyLister4(zw));
        zw.start();
        //设置监听目录2
        zw.registerAdd(path2, new DemoChildModifyLister4(zw));
    }
}
