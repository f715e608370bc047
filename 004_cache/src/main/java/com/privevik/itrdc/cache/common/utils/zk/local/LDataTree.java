/*
 * Extends ZooKeeper's in-memory DataTree into a local copy that can be filled with nodes without a
 * server. It also replays its stored content to registered monitors. createNode and setData both
 * tolerate missing parents, existing nodes and missing nodes by falling back to each other.
 * processWathor and overWriteProcessWater walk the given monitor maps, read the stored children or
 * data for each path, and feed them to the monitor's handler. A failure on one path is logged and
 * does not stop the loop.
 */
package com.privevik.itrdc.cache.common.utils.zk.local;

import com.privevik.itrdc.cache.common.utils.zk.ChildMonitor;
import com.privevik.itrdc.cache.common.utils.zk.DataMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.data.ACL;
import org.apache.zookeeper.data.Stat;
import org.apache.zookeeper.server.DataNode;
import org.apache.zookeeper.server.DataTree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LDataTree extends DataTree {
    private static final Logger LOG = LoggerFactory.getLogger(LDataTree.class);

    /**
     * This one shared list is used for every node created through createNode.
     */
    List<ACL> acls = new ArrayList<ACL>();

    public LDataTree() {
    }

    /**
     * Always returns the path it was given. The zxid and parent cversion are fixed at 0, and the 0
     * passed as owner creates an ordinary persistent node.
     */
    public String createNode(String path, byte data[], long time) {
        long zxid = 0L;
        int parentCVersion = 0;
        convertAcls(acls);
        try {
            super.createNode(path, data, acls, 0, parentCVersion, zxid, time);
        } catch (KeeperException.NoNodeException e) {
            // create the missing parent, then the node itself
            int lastSlash = path.lastIndexOf('/');
            // For example, creating /apps/cache/test when only the root exists recurses to
            // /apps/cache and then to /apps. It then creates the nodes on the way back out: /apps,
            // /apps/cache, and finally /apps/cache/test. A path with no slash would make
            // lastIndexOf return -1, and substring would then throw.
            String parentName = path.substring(0, lastSlash);
            createNode(parentName, null, time);
            // The retry cannot fail on a missing parent again, because the parent was just
            // created.
            createNode(path, data, time);
        } catch (KeeperException.NodeExistsException e) {
            // An existing node keeps its children, and its data unless new data is given.
            if (data != null)
                setData(path, data, time);
        }
        return path;
    }

    /**
     * Sets the data of a node in place, keeping its children and raising its version; a missing
     * node is created.
     */
    public Stat setData(String path, byte data[], long time) {
        // Looks up the node first so a missing path can be created, rather than letting the
        // superclass fail with NoNodeException.
        DataNode n = getNode(path);
        if (n == null) {
            createNode(path, data, time);
            // Re-reads the node after creating it so that the stat below is copied from the node
            // now in the tree.
            n = getNode(path);
        } else {
            try {
                // The version passed is the current version plus one, so every write here raises
                // it by exactly one. The zxid written is always 0.
                super.setData(path, data, n.stat.getVersion() + 1, 0L, time);
            } catch (KeeperException.NoNodeException e) {
                // This is reached only if the node disappears between getNode and this call. The
                // stat is then still copied from the node looked up earlier.
                LOG.debug(e.getMessage(), e);
            }
        }
        Stat stat = new Stat();
        n.copyStat(stat);
        return stat;
    }

    /**
     * Both maps may be null or empty, and then that half is skipped. Each map is copied before the
     * loop, so changes that handlers make to the passed maps do not disturb the iteration.
     */
    public void processWathor(Map<String, ChildMonitor> childwators, Map<String, DataMonitor> datawators) {
        if (childwators != null && childwators.size() > 0) {
            Map<String, ChildMonitor> cs = new HashMap<String, ChildMonitor>();
            cs.putAll(childwators);
            Iterator<String> ketset = cs.keySet().iterator();
            while (ketset.hasNext()) {
                String path = ketset.next();
                ChildMonitor cm = cs.get(path);
                if (cm != null) {
                    // Paths that have no node in this tree are skipped without any log entry.
                    DataNode dn = super.getNode(path);
                    if (dn != null)
                        try {
                            if (dn.getChildren() != null)
                                cm.newChildhandler(false, path, new ArrayList<String>(dn.getChildren()));
                        } catch (Exception e) {
                            // Any exception from one monitor is logged, and the loop moves on to
                            // the next path.
                            LOG.warn("local bak init fail[" + path + "]", e);
                        }
                } else {
                    LOG.info("unused localdata [" + path + "][" + "]");
                }
            }
        }

        if (datawators != null && datawators.size() > 0) {
            Map<String, DataMonitor> cs = new HashMap<String, DataMonitor>();
            cs.putAll(datawators);
            Iterator<String> ketset = cs.keySet().iterator();
            while (ketset.hasNext()) {
                String path = ketset.next();
                DataMonitor cm = cs.get(path);
                if (cm != null) {
                    Stat stat = new Stat();
                    try {
                        // No watcher is passed, so this read does not register interest in later
                        // changes. A missing node raises NoNodeException, which the outer catch
                        // logs.
                        byte[] nodedata = super.getData(path, stat, null);
                        if (nodedata != null)
                            try {
                                // The monitor receives the stored bytes for its path and false as
                                // its first argument. Failures are logged per path.
                                cm.newDataHandler(false, path, nodedata);
                            } catch (Exception e) {
                                LOG.warn("local bak init fail [" + path + "][" + (nodedata == null ? "" : new String(nodedata)) + "]", e);
                            }
                    } catch (KeeperException.NoNodeException e) {
                        LOG.info("LDataTree not exist," + e.getMessage(), e);
                    }
                } else {
                    LOG.info("unused localdata child[" + path + "][" + "]");
                }
            }
        }
    }

    /**
     * Follows the same walk as processWathor, but calls the monitors' overWrite handlers. The two
     * listener maps are passed through unchanged to every call.
     */
    public void overWriteProcessWater(Map<String, ChildMonitor> childwators, Map<String, DataMonitor> datawators, Map<String, Vector<ChildMonitor.ChildMonitorListener>> mapListener,
            Map<String, Vector<DataMonitor.DataMonitorListener>> mapDataListener) {
        if (childwators != null && childwators.size() > 0) {
            Map<String, ChildMonitor> cs = new HashMap<String, ChildMonitor>();
            cs.putAll(childwators);
            Iterator<String> ketset = cs.keySet().iterator();
            while (ketset.hasNext()) {
                String path = ketset.next();
                ChildMonitor cm = cs.get(path);
                if (cm != null) {
                    DataNode dn = super.getNode(path);
                    if (dn != null)
                        try {
                            if (dn.getChildren() != null)
                                cm.overWriteNewChildhandler(false, path, new ArrayList<String>(dn.getChildren()), mapListener);
                        } catch (Exception e) {
                            LOG.warn("local bak init fail[" + path + "]", e);
                        }
                } else {
                    LOG.info("unused localdata [" + path + "][" + "]");
                }
            }
        }

        if (datawators != null && datawators.size() > 0) {
            Map<String, DataMonitor> cs = new HashMap<String, DataMonitor>();
            cs.putAll(datawators);
            Iterator<String> ketset = cs.keySet().iterator();
            while (ketset.hasNext()) {
                String path = ketset.next();
                DataMonitor cm = cs.get(path);
                if (cm != null) {
                    Stat stat = new Stat();
                    try {
                        byte[] nodedata = super.getData(path, stat, null);
                        if (nodedata != null)
                            try {
                                // The mapDataListener map is forwarded together with the bytes
                                // stored at this path.
                                cm.overWriteNewDataHandler(false, path, nodedata, mapDataListener);
                            } catch (Exception e) {
                                LOG.warn("local bak init fail [" + path + "][" + (nodedata == null ? "" : new String(nodedata)) + "]", e);
                            }
                    } catch (KeeperException.NoNodeException e) {
                        LOG.info("LDataTree not exist," + e.getMessage(), e);
                    }
                } else {
                    LOG.info("unused localdata child[" + path + "][" + "]");
                }
            }
        }
    }
}
