/*
 * Implements a named lock over ZooKeeper. check creates an ephemeral sequential node,
 * lock_<lockStr>_ plus a sequence number, under root/RedisSetLocks, and getLock grants the lock
 * once that node sorts lowest among children with the same prefix. Otherwise waitForLock watches
 * the current lowest node and blocks on the inherited mutex until process passes on a NodeDeleted
 * event; then getLock runs again. unlock deletes the node and closes the session unless it is
 * shared. Calls must go check, then the work, then unlock, since getLock and unlock depend on the
 * myZnode that check sets.
 */
package com.privevik.itrdc.cache.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;

public class RedisInfoLocks extends RedisInfoLocksClient {
	public static enum RootLocksPath {
		RedisSetLocks("/RedisSetLocks");
		private String value;

		private RootLocksPath(String value) {
			this.value = value;
		}

		/**
		 * @return the value
		 */
		public String getValue() {
			return value;
		}

		/**
		 * @param value
		 *            the value to set
		 */
		public void setValue(String value) {
			this.value = value;
		}

	}

	/**
	 * Units for SessionTimeout are milliseconds: oneSec is 1000 and oneMin is 60000, so Sec30 is
	 * 30000 and Min5 is 300000.
	 */
	static Integer oneMin = 1000 * 60;
	static Integer oneSec = 1000;

	public static enum SessionTimeout {
		Sec4(4 * oneSec), Sec10(10 * oneSec), Sec15(15 * oneSec), Sec30(30 * oneSec), Sec40(
				40 * oneSec), Min1(1 * oneMin), Min2(2 * oneMin), Min3(3
				* oneMin), Min5(5 * oneMin), Min10(10 * oneMin), Min15(15
				* oneMin), Min20(20 * oneMin), Min30(30 * oneMin);

		private Integer value;

		private SessionTimeout(Integer value) {
			this.value = value;
		}

		/**
		 * @return the value
		 */
		public Integer getValue() {
			return value;
		}

		/**
		 * @param value
		 *            the value to set
		 */
		public void setValue(Integer value) {
			// Enum constants are shared across the JVM, so changing a value here changes it for
			// every later use of that constant.
			this.value = value;
		}

	}

	public static final Logger logger = Logger.getLogger(RedisInfoLocks.class);
	/**
	 * Runs after the superclass constructor has finished, capturing the connection it set up; the
	 * constructors below use this handle to create the lock root.
	 */
	private ZooKeeper zk = super.getZk();

	String myZnode;
	// Set by the constructor that reuses the shared session, which unlock then leaves open.
	private boolean shareConnection;

	public RedisInfoLocks(String connectString,
			RedisInfoLocks.SessionTimeout sessionTimeout, String root)
			throws KeeperException, InterruptedException {
		super(connectString, sessionTimeout.getValue());
		// For example, a root of "/apps/cache" gives the lock parent "/apps/cache/RedisSetLocks",
		// created as an empty persistent node only if it does not exist yet.
		this.root = root + RedisInfoLocks.RootLocksPath.RedisSetLocks.getValue();
		if (zk != null) {
			Stat s = zk.exists(this.root, false);
			if (s == null) {
				zk.create(this.root, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE,
						CreateMode.PERSISTENT);
			}
		}
	}

	public RedisInfoLocks(String connectString,
			RedisInfoLocks.SessionTimeout sessionTimeout, String root,
			boolean shareConnection) throws KeeperException,
			InterruptedException {
		// Passing true asks the superclass for the shared session; shareConnection is set to true
		// here whatever value the last parameter has.
		super(connectString, sessionTimeout.getValue(), true);
		this.shareConnection = true;
		this.root = root + RedisInfoLocks.RootLocksPath.RedisSetLocks.getValue();
		if (zk != null) {
			Stat s = zk.exists(this.root, false);
			if (s == null) {
				zk.create(this.root, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE,
						CreateMode.PERSISTENT);
			}
		}
	}

	void getLock(String lockStr) throws KeeperException, InterruptedException {
		List<String> list = zk.getChildren(root, false);
		list = getLockPathNodes(list, lockStr);
		String[] nodes = list.toArray(new String[list.size()]);
		// ZooKeeper appends a zero-padded 10-digit counter to sequential nodes, so string order
		// equals creation order: lock_a_0000000003 sorts before lock_a_0000000010. After check the
		// list holds at least this client's own node.
		Arrays.sort(nodes);
		String minNode = nodes[0];
		logger.info("lock by " + minNode);
		// myZnode is the full path returned by create, while children are bare names, so the root
		// is prepended before comparing.
		if (myZnode.equals(root + "/" + minNode)) {
			doAction();
		} else {
			waitForLock(minNode, lockStr);
		}
	}

	/**
	 * 得到指定子节点
	 * 
	 * @param nodes
	 * @param lockStr
	 * @return
	 */
	private List<String> getLockPathNodes(List<String> nodes, String lockStr) {
		List<String> lockPathNodes = new ArrayList<String>();
		for (String node : nodes) {
			// The trailing underscore keeps lockStr "a" from matching nodes created for lockStr
			// "ab".
			if (node.startsWith("lock_" + lockStr + "_")) {
				lockPathNodes.add(node);
			}
		}
		return lockPathNodes;
	}

	public void unlock() {
		try {
			logger.info("unlock " + myZnode);
			try {
				if (zk != null) {
					// Version -1 deletes whatever the node's version is; myZnode is cleared only
					// when the delete succeeds, since a failure jumps to the catch.
					zk.delete(myZnode, -1);
				}
				myZnode = null;
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			try {
				if (zk != null && !shareConnection) {
					zk.close();
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	public void check(String lockStr) throws InterruptedException,
			KeeperException {
		String allLockPath = root + "/lock_" + lockStr + "_";
		// EPHEMERAL_SEQUENTIAL makes ZooKeeper append the counter and remove the node when the
		// session ends, so a holder whose session dies releases the lock.
		myZnode = zk.create(allLockPath, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE,
				CreateMode.EPHEMERAL_SEQUENTIAL);
		getLock(lockStr);
	}

	/**
	 * 
	 * @param lower
	 *            要监控的节点
	 * @param lockStr
	 *            指定节点标识
	 * @throws InterruptedException
	 * @throws KeeperException
	 */
	void waitForLock(String lower, String lockStr)
			throws InterruptedException, KeeperException {
		// Setting the watch here means deletion of the lower node triggers process on this
		// watcher. Its notify needs the mutex, so it can't come between exists and wait.
		synchronized (mutex) {
			// Each waiter watches the current lowest node rather than its own predecessor, so one
			// release wakes every waiter and each sorts again in getLock.
			Stat stat = zk.exists(root + "/" + lower, true);
			if (stat != null) {
				try {
					mutex.wait();
				} catch (Exception e) {
					e.printStackTrace();
					throw new InterruptedException("还没解锁异常");
				}
			}
			// The lower node is gone (deleted while waiting, or between listing and exists); only
			// the lowest node holds, so the ordering is checked again.
			getLock(lockStr);
		}
	}

	@Override
	public void process(WatchedEvent event) {
		// Other event types, such as connection state changes, are dropped here and never reach
		// the superclass handler.
		if (event.getType() == Watcher.Event.EventType.NodeDeleted) {
			System.out.println("得到通知");
			super.process(event);
		}

	}

	private void doAction() {
		System.out.println("已经获得锁，可以开始执行后面的任务了");
	}

	/**
	 * Acquires the lock for one key with a 30-second session, then reads a node through the
	 * inherited getData.
	 */
	public static void main(String[] args) {
		String connectString = System.getProperty("zk.hosts", "192.168.79.129:2181");
		String rootPath = "/app/cache";

		RedisInfoLocks lk = null;
		try {
			lk = new RedisInfoLocks(connectString, SessionTimeout.Sec30,
					rootPath);
			lk.check("192.168.79.129");
			byte[] test = lk.getData("/apps/cache/accesses", false, new Stat());
			System.out.println("获得锁后得到的值test=" + test);

		} catch (InterruptedException e) {
			e.printStackTrace();
			logger.error(e);
		} catch (KeeperException e) {
			e.printStackTrace();
			logger.error(e);
		}
	}

	@Override
	public byte[] getData(String path, boolean watch, Stat stat)
			throws KeeperException, InterruptedException {
		return super.getData(path, watch, stat);
	}

	@Override
	public ZooKeeper getZk() {
		return zk;
	}

	@Override
	public void setZk(ZooKeeper zk) {
		// Replaces only this class's handle; the lock methods use the new one from then on.
		this.zk = zk;
	}
}
