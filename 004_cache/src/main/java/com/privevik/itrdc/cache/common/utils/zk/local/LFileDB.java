/*
 * Keeps a local copy of watched nodes in an LDataTree and writes it to disk. As a child and data
 * listener, each add, delete or data change updates the tree, counts one modification and calls
 * zw.notifyTask. snapbaktoFile writes the tree and session map through LFileSnap only when needBak
 * finds a matching time-and-count rule in the watcher's config. initFromFile reads a snapshot back
 * into the tree, and processWater and overWriteProcessWater replay the tree to monitors. Callers
 * own the order: load with initFromFile before replaying, and call snapbaktoFile whenever a backup
 * may be due.
 */
package com.privevik.itrdc.cache.common.utils.zk.local;

import com.privevik.itrdc.cache.common.utils.zk.ChildMonitor;
import com.privevik.itrdc.cache.common.utils.zk.DataMonitor;
import com.privevik.itrdc.cache.common.utils.zk.ZKwatcher;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LFileDB implements DataMonitor.DataMonitorListener, ChildMonitor.ChildMonitorListener {
    private static final Logger LOG = LoggerFactory.getLogger(LFileDB.class);
    private final LDataTree datatree;
    private final LFileSnap fileSnap;
    /**
     * This map starts empty, and only a snapshot read in initFromFile can fill it before it is
     * written back out.
     */
    private final HashMap<Long, Integer> sessions;
    /**
     * Counts the changes made since the last successful snapshot.
     */
    private final AtomicInteger modify_nums = new AtomicInteger(0);
    private long lastestBakTime = System.currentTimeMillis();
    private final ZKwatcher zw;

    public LFileDB(File snapDir, ZKwatcher zw) throws IOException {
        this.datatree = new LDataTree();
        fileSnap = new LFileSnap(snapDir);
        sessions = new HashMap<Long, Integer>();
        this.zw = zw;
    }

    public void initFromFile() throws IOException {
        LOG.info("initFromFile");
        fileSnap.deserialize(datatree, sessions);
    }

    /**
     * An IOException from serialize is logged rather than thrown. In that case neither the counter
     * nor lastestBakTime is reset, so the next call tries again.
     */
    public void snapbaktoFile() throws IOException {
        boolean needbak = needBak();
        if (needbak) {
            try {
                int oldnum0 = modify_nums.get();
                fileSnap.serialize(datatree, sessions);
                int oldnum1 = modify_nums.getAndSet(0);
                // Changes that arrive while the snapshot is being written stay counted. For
                // example, if the count is 5 before the write and 2 changes arrive during it,
                // getAndSet returns 7, resets the count to 0, and 7 - 5 = 2 is added back.
                modify_nums.addAndGet(oldnum1 - oldnum0);
                // The time is taken after the write finishes, so the next interval is measured
                // from the end of this backup.
                lastestBakTime = System.currentTimeMillis();
                LOG.info("snapbaktoFile suc" + oldnum0);
            } catch (IOException e) {
                LOG.warn("snapbaktoFile error:" + e.getMessage(), e);
            }
        }
    }

    public void processWater(Map<String, ChildMonitor> childwators, Map<String, DataMonitor> datawators) {
        datatree.processWathor(childwators, datawators);
    }

    public void overWriteProcessWater(Map<String, ChildMonitor> childwators, Map<String, DataMonitor> datawators, Map<String, Vector<ChildMonitor.ChildMonitorListener>> mapListener,
            Map<String, Vector<DataMonitor.DataMonitorListener>> mapDataListener) {
        datatree.overWriteProcessWater(childwators, datawators, mapListener, mapDataListener);
    }

    public void dataChanged(String path) {
        modify_nums.incrementAndGet();
        zw.notifyTask();
    }

    /**
     * Each strategy row is {milliseconds since the last backup, number of changes}, and the first
     * row where both are reached triggers a backup. With {{3, 1}}, any single change triggers one
     * once 3 ms have passed. An empty strategy never triggers a backup.
     */
    protected boolean needBak() {
        boolean needbak = false;
        long time_interval = System.currentTimeMillis() - lastestBakTime;
        int modify_nums = this.modify_nums.get();
        int[][] bak_strategy = zw.getConfig().getBak_strategy();
        for (int i = 0; i < bak_strategy.length; i++) {
            if (time_interval >= bak_strategy[i][0] && modify_nums >= bak_strategy[i][1]) {
                needbak = true;
                break;
            }
        }
        return needbak;
    }

    @Override
    public void childAdd(String path, String name) {
        try {
            // The child is created with null data, so if the node already exists, its stored data
            // is left as it is.
            datatree.createNode(path + "/" + name, null, System.currentTimeMillis());
            dataChanged(path);
        } catch (Exception e) {
            LOG.warn("LFileDB childAdd[" + path + "/" + name + "]", e);
        }
    }

    public LDataTree getDatatree() {
        return datatree;
    }

    @Override
    public void childdeleted(String path, String name) {
        try {
            // The node is deleted with zxid 0. If no node exists, the exception is logged, and
            // dataChanged is not called.
            datatree.deleteNode(path + "/" + name, 0l);
            dataChanged(path);
        } catch (Exception e) {
            LOG.warn("LFileDB childdeleted[" + path + "/" + name + "]", e);
        }
    }

    @Override
    public void nodechanged(String path, byte[] newdata) {
        try {
            // setData creates the node if it is missing, so a change for an unseen path still ends
            // up in the tree.
            datatree.setData(path, newdata, System.currentTimeMillis());
            dataChanged(path);
        } catch (Exception e) {
            LOG.warn("LFileDB childdeleted[" + path + "]", e);
        }
    }

}
