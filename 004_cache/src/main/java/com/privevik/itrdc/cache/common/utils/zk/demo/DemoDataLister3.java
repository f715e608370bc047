/*
 * Prints each data change of a node next to the previous value this instance saw, and treats null
 * or empty data as null.
 */
package com.privevik.itrdc.cache.common.utils.zk.demo;

import com.privevik.itrdc.cache.common.utils.zk.DataMonitor;

public class DemoDataLister3 implements DataMonitor.DataMonitorListener {
    String predata;

    @Override
    public void nodechanged(String path, byte[] newdata) {
        String data = null;
        if (newdata != null && newdata.length > 0) {
            data = new String(newdata);
        }
        System.out.println("DemoDataLister3 modify[" + path + "]" + "[" + predata + "][" + data + "]");
        predata = data;
    }

}
