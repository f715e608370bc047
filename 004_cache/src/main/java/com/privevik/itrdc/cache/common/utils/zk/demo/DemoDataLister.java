/*
 * Prints each data change of a node next to the value this listener last saw. Its main method
 * builds a ZKwatcher from a Config and registers child listeners on one path, some before start()
 * and some after it, and then calls initRegisterAdd.
 */
package com.privevik.itrdc.cache.common.utils.zk.demo;

import com.privevik.itrdc.cache.common.exception.CacheConfigException;
import com.privevik.itrdc.cache.common.utils.zk.Config;
import com.privevik.itrdc.cache.common.utils.zk.DataMonitor;
import com.privevik.itrdc.cache.common.utils.zk.TestLogInit;
import com.privevik.itrdc.cache.common.utils.zk.ZKCreator;
import com.privevik.itrdc.cache.common.utils.zk.ZKwatcher;

import java.io.IOException;

public class DemoDataLister implements DataMonitor.DataMonitorListener {

    /**
     * Starts as null, so the first printed line shows null as the previous value.
     */
    String predata;

    @Override
    public void nodechanged(String path, byte[] newdata) {
        String data = null;
        // Both a null array and an empty array are shown as null. Any other bytes are decoded with
        // the platform default charset.
        if (newdata != null && newdata.length > 0) {
            data = new String(newdata);
        }
        System.out.println("DemoDataLister modify[" + path + "]" + "[" + predata + "][" + data + "]");
        predata = data;
    }

    public static void main(String[] args) throws CacheConfigException, IOException, InterruptedException {
        TestLogInit.initlog();
        String path = "/apps/cache/test";
        String path2 = "/apps/cache/test1";
        Config config = new Config("127.0.0.1:2181", "./", new int[][]{{3, 1}});
        ZKwatcher zw = ZKCreator.getZkWatcher(config);
        zw.registerAdd(path, new DemoChildModifyLister2(zw));
        // DemoChildModifyLister2 is registered before start(), while Lister1 and Lister3 are
        // registered after it and followed by initRegisterAdd.
        zw.start();
        zw.registerAdd(path, new DemoChildModifyLister1(zw));
        zw.registerAdd(path, new DemoChildModifyLister3(zw));
        zw.initRegisterAdd();
    }

}
