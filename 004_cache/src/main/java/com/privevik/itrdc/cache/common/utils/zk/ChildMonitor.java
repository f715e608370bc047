/*
 * Tracks the children of one znode and turns each new listing into childAdd and childdeleted
 * calls. startMonitor registers this object as both watcher and async callback for getChildren.
 * processResult passes OK or NONODE results to newChildhandler, which compares the list with
 * prechilds. process registers again after each NodeChildrenChanged on the znode, since a
 * ZooKeeper watch fires only once, and then forwards every event to chainedWatcher.
 * overWriteNewChildhandler is a separate path that reports each given child as added to per-path
 * listeners and does not touch prechilds.
 */
package com.privevik.itrdc.cache.common.utils.zk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.zookeeper.AsyncCallback;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildMonitor implements Watcher, AsyncCallback.Children2Callback {
	private static Logger logger = LoggerFactory.getLogger(ChildMonitor.class);
	ZKwatcher zk;
	String znode;
	Watcher chainedWatcher;
	boolean start = false;
	/**
	 * Names reported as added and not since reported as deleted; created on the first listing.
	 */
	private List<String> prechilds;

	public static interface ChildMonitorListener {

		void childAdd(String root, String child) throws InvalidConfigException;

		void childdeleted(String root, String child) throws InvalidConfigException;
	}

	ChildMonitorListener listener;

	public ChildMonitor(ZKwatcher zk, String znode, Watcher chainedWatcher, ChildMonitorListener listener) {
		this.zk = zk;
		this.znode = znode;
		this.chainedWatcher = chainedWatcher;
		this.listener = listener;
	}

	/**
	 * Registers only once; when get_zk() returns null, start is reset so a later call tries again.
	 */
	public void startMonitor() {
		if (zk.get_zk() == null) {
			start = false;
			return;
		}
		if (!start) {
			zk.get_zk().getChildren(znode, this, this, null);
			start=true;
		}
	}

	/**
	 * Unlike startMonitor, registers whether or not start is already set.
	 */
	public void startMonitorImmediately() {
		if (zk.get_zk() == null) {
			start = false;
			return;
		}
		zk.get_zk().getChildren(znode, this, this, null);
		start=true;
	}

	public void process(WatchedEvent event) {
		String path = event.getPath();
		if (event.getType() == Event.EventType.NodeChildrenChanged) {
			if (path != null && path.equals(znode)) {
				if (zk.get_zk() == null) {
					start = false;
					return;
				}
				zk.get_zk().getChildren(znode, this, this, null);
			}
		}

		if (chainedWatcher != null) {
			chainedWatcher.process(event);
		}
	}

	public void processResult(int rc, String path, Object ctx, List<String> children, Stat stat) {
		// Only a listing, or a node that is gone, tells which children are there; a connection or
		// session error tells nothing.
		if (rc != KeeperException.Code.OK.intValue() && rc != KeeperException.Code.NONODE.intValue()) {
			return;
		}
		newChildhandler(true, path, children);
	}

	/**
	 * Example: prechilds [a, b] and children [b, c]. c is reported added and appended, giving [a,
	 * b, c]. a is then reported deleted and removed, and i-- makes the loop look at index 0 again,
	 * now b. A null list counts as empty, so every known name is reported deleted.
	 */
	public void newChildhandler(boolean fromzk, String path, List<String> children) {
		try {
			if (this.prechilds == null) {
				this.prechilds = new ArrayList<String>();
			}
			if (children != null) {
				for (int i = 0; i < children.size(); i++) {
					String name = children.get(i);
					if (this.prechilds == null || !this.prechilds.contains(name)) {
						try {
							listener.childAdd(path, name);
							// The receiver from get_fbak() gets only events that came from
							// ZooKeeper (fromzk true).
							if (fromzk && zk.get_fbak() != null) {
								zk.get_fbak().childAdd(path, name);
							}
						} catch (InvalidConfigException e) {
							logger.info("", e);
						} catch(Exception e) {
							logger.info("", e);
						}
						// A new name is recorded even when its listener threw, so it is not
						// reported again.
						this.prechilds.add(name);
					}
				}
			}
			if (this.prechilds != null) {
				for (int i = 0; i < this.prechilds.size(); i++) {
					String name = this.prechilds.get(i);
					if (children == null || !children.contains(name)) {
						try {
							listener.childdeleted(path, name);
							if (fromzk && zk.get_fbak() != null) {
								zk.get_fbak().childdeleted(path, name);
							}
							this.prechilds.remove(name);
							// 删除后列表前移，保持下标不跳过下一个元素
							i--;
						} catch (InvalidConfigException e) {
							// After an InvalidConfigException the name stays in prechilds, so the
							// next listing reports its deletion again; any other exception leaves
							// the loop for the outer catch.
							logger.info("", e);
						}

					}
				}
			}
		} catch (Exception e) {
			logger.warn("processResult error:" + e.getMessage(), e);
		}
	}

	/**
	 * 将子节点逐个通知给该路径登记的监听器，若该路径没有登记监听器则通知默认监听器。
	 * @param fromzk
	 * @param path
	 * @param children
	 * @param mapListener
	 */
	public void overWriteNewChildhandler(boolean fromzk, String path, List<String> children, Map<String, Vector<ChildMonitorListener>> mapListener) {
		try {
			if (children != null) {
				for (int i = 0; i < children.size(); i++) {
					String name = children.get(i);
					try {
						if (mapListener.containsKey(path)) {
							Vector<ChildMonitorListener> listener = mapListener.get(path);
							// Each registered listener runs in its own try, so one throwing does
							// not skip the others for this child.
							for (ChildMonitorListener childMonitor : listener) {
								try {
									childMonitor.childAdd(path,name);
								} catch(Exception e) {
									logger.warn("overWriteNewChildhandler childAdd event handler exception:path="+path+"/"+name+","
															+childMonitor,e);
								}
							}
						} else {
							this.listener.childAdd(path, name);
						}
						// Skipped for a child whose default listener threw.
						if (fromzk && zk.get_fbak() != null) {
							zk.get_fbak().childAdd(path, name);
						}
					} catch (InvalidConfigException e) {
						logger.info("", e);
					} catch(Exception e) {
						logger.info("", e);
					}
				}
			}
		} catch (Exception e) {
			logger.warn("processResult error:" + e.getMessage(), e);
		}
	}
}
