/*
 * Watches one znode's data and reports changes to a DataMonitorListener. startMonitor calls exists
 * with this object as both watcher and callback. processResult reads the data when the node exists
 * and passes it to newDataHandler, or passes null when the node is missing. newDataHandler calls
 * the listener only when the bytes differ from prevData, and counts the first report toward the
 * watcher's initialization. process re-arms the watch for any event on the node except None and
 * NodeDeleted; on NodeDeleted it hands the path to removechildwatchor and removeDataWatchor.
 */
package com.privevik.itrdc.cache.common.utils.zk;

import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import org.apache.zookeeper.AsyncCallback;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMonitor implements Watcher, AsyncCallback.StatCallback {

	private static Logger logger = LoggerFactory.getLogger(ChildMonitor.class);
	ZKwatcher zk;
	String znode;
	Watcher chainedWatcher;
	boolean start = false;

	public static interface DataMonitorListener {

		void nodechanged(String path, byte[] data) throws InvalidConfigException;
	}

	DataMonitorListener listener;

	/**
	 * Last data the listener accepted; null before that and after a missing node is reported.
	 */
	byte[] prevData;
	// Set once this monitor's first report has counted toward the watcher's start.
	boolean reported = false;

	public DataMonitor(ZKwatcher zk, String znode, Watcher chainedWatcher, DataMonitorListener listener) {
		this.zk = zk;
		this.znode = znode;
		this.chainedWatcher = chainedWatcher;
		this.listener = listener;
	}

	public void startMonitor() {
		if (zk.get_zk() == null) {
			start = false;
			return;
		}
		if (!start) {
			zk.get_zk().exists(znode, this, this, null);
			start = true;
		}
	}

	public void startMonitorImmediately() {
		if (zk.get_zk() == null) {
			start = false;
			return;
		}
		zk.get_zk().exists(znode, this, this, null);
		start = true;
	}

	public void process(WatchedEvent e) {
		String path = e.getPath();
		if (logger.isInfoEnabled()) {
			logger.info(e.toString());
		}
		if (e.getType() != Event.EventType.None && e.getType() != Event.EventType.NodeDeleted) {
			if (path != null && path.equals(znode)) {
				if (zk.get_zk() == null) {
					start = false;
					return;
				}
				// Something has changed on the node, let's find out
				zk.get_zk().exists(znode, this, this, null);
			}
		}
		if (e.getType() == Event.EventType.NodeDeleted) {
			zk.removechildwatchor(path);
			zk.removeDataWatchor(path);
		}
		if (chainedWatcher != null) {
			chainedWatcher.process(e);
		}
	}

	public void processResult(int rc, String path, Object ctx, Stat stat) {
		boolean exists = false;
		switch (rc) {
		// The numbers are ZooKeeper result codes: only OK and NONODE tell the node's state; any
		// other result stops here without re-registering.
		case 0: // OK
			exists = true;
			break;
		case -101: // NONODE
			exists = false;
			break;
		case -112: // SESSIONEXPIRED
		case -102: // NOAUTH
			return;
		default:
			return;
		}
		byte b[] = null;
		boolean needregist = true;
		try {
			if (exists) {
				try {
					if (zk.get_zk() == null) {
						start = false;
						return;
					}
					// Read without a watch; the exists call keeps the watch on the node.
					b = zk.get_zk().getData(znode, false, null);
				} catch (InterruptedException e) {
					return;
				} catch (KeeperException.NoNodeException e) {
					// The node vanished between exists and getData; nothing is reported, and the
					// finally block still passes the path to removeDataWatchor.
					needregist = false;
					return;
				} catch(Exception e) {
					// A failed read tells nothing of the data, so nothing is reported.
					logger.warn("获取["+znode+"]数据出错", e);
					return;
				}
			}
			newDataHandler( true,path,  b);
		} catch (Exception e) {
			logger.warn("process data error:" + e.getMessage(), e);
		} finally {
			if(!needregist) {
				zk.removeDataWatchor(path);
			}
		}
	}

	public void newDataHandler(boolean fromzk, String path, byte[] newdata) {
		// Example: prevData null and newdata null gives no call; prevData {1} with newdata null,
		// or {1} with {2}, calls the listener. prevData moves only after the listener returns, so
		// after an InvalidConfigException the same data is reported again next time. Any other
		// exception skips the count below and goes to the caller.
		if ((newdata == null && newdata != prevData) || (newdata != null && !Arrays.equals(prevData, newdata))) {
			try {
				listener.nodechanged(path, newdata);
				if (fromzk && zk.get_fbak() != null) {
					zk.get_fbak().nodechanged(path, newdata);
				}
				prevData = newdata;
			} catch (InvalidConfigException e) {
				logger.info("newDataHandler invalid:" + e.getMessage(), e);
			}
		}
		// Counts down expected first events, one for each monitor's first report, a missing node
		// too; when the count reaches zero, initialization waiters are released.
		if (!reported && zk.getZkInterestEventCount().get() >= 0) {
			reported = true;
			// Example: a count of 2 falls to 1 and then to 0 over two monitors' first reports, and
			// the second report calls notifyInit. A count already at 0 goes to -1 without
			// notifying, and the guard then stops further decrements.
			if (zk.getZkInterestEventCount().decrementAndGet() == 0) {
				zk.notifyInit();
			}
		}
	}

	public void overWriteNewDataHandler(boolean fromzk, String path, byte[] newdata, Map<String, Vector<DataMonitorListener>> mapDataListener) {
		try {
			// Each per-path listener runs in its own try; prevData and the start count are not
			// touched on this path.
			if (mapDataListener.containsKey(path)) {
				Vector<DataMonitorListener> dataListener = mapDataListener.get(path);
				for(DataMonitorListener dataMonitor : dataListener) {
					try {
						dataMonitor.nodechanged(path, newdata);
					} catch(Exception e) {
						logger.warn("overWriteNewDataHandler childAdd event handler exception:path="+path+"/"+newdata+","
																+dataMonitor,e);
					}
				}
			} else {
				listener.nodechanged(path, newdata);
			}
			if (fromzk && zk.get_fbak() != null) {
				zk.get_fbak().nodechanged(path, newdata);
			}
		} catch (InvalidConfigException e) {
			logger.info("newDataHandler invalid:" + e.getMessage(), e);
		}
	}
}
