/*
 * Wraps ZooKeeper client calls in static helpers that turn checked ZooKeeper errors into
 * CacheConfigException codes. A missing node maps to ZKSERVICES_CANNOT_BE_FOUND, an interruption
 * to ZKSERVICES_DATA_THREAD_ERROR, and any other KeeperException to "904007". connect builds the
 * session through ZKCreator from a Config. The other node helpers take that session as their first
 * argument and touch no shared field. prepZooKeeperConf prepares data and log folders under the
 * working directory for a local server setup.
 */
package com.privevik.itrdc.cache.common.utils;

import com.privevik.itrdc.cache.common.MonitorConstants;
import com.privevik.itrdc.cache.common.exception.CacheConfigException;
import com.privevik.itrdc.cache.common.utils.zk.Config;
import com.privevik.itrdc.cache.common.utils.zk.ZKCreator;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ZooKeeperUtils {
	private static Logger logger = LoggerFactory.getLogger(ZooKeeperUtils.class);

	private static ReentrantLock lock = new ReentrantLock();

	private ZooKeeperUtils() {
	}

	/**
	 * Defaults: a 30 timeout, read-only mode allowed and bakFilePath "./".
	 */
	public static ZooKeeper connect(String hosts) throws CacheConfigException  {
		return connect(hosts, 30, true, "./");
	}

	public static ZooKeeper connect(String hosts, int timeout,
			boolean canreadonly, String bakFilePath) throws CacheConfigException  {
		try {
			
			// The timeout is multiplied by 1000 before get_zk, so the default 30 is passed as
			// 30000; any failure becomes code "904007".
			return ZKCreator.initZkWatcher(
					new Config(hosts, bakFilePath, "")
							.setCanreadonly(canreadonly)).get_zk(timeout * 1000);
		} catch (Exception e) {
			throw  new CacheConfigException("904007", e);
		}

	}

	public static boolean nodeExists(ZooKeeper zk, String string)  throws CacheConfigException {
		try {
			// Unlike the other helpers, a session expiry gives code "904010" and every other
			// failure an unchecked RuntimeException.
			Stat stat = zk.exists(string, false);
			return stat != null;
		} catch (KeeperException.SessionExpiredException e) {
			throw new CacheConfigException("904010");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String tryToCreateNode(ZooKeeper zk, String path, byte[] data)  throws CacheConfigException {
		return tryToCreateNode(zk, path, data, CreateMode.PERSISTENT);
	}

	public static String tryToCreateNode(ZooKeeper zk, String path, byte[] data,
			CreateMode createMode)   throws CacheConfigException {
		try {
			// A null payload is stored as an empty node.
			if (data == null)
				data = new byte[0];
			// Returns the path the server created, which for a sequential CreateMode includes the
			// appended counter; OPEN_ACL_UNSAFE lets any client read and write the node.
			return zk.create(path, data, ZooDefs.Ids.OPEN_ACL_UNSAFE, createMode);
		} catch (KeeperException.NodeExistsException e) {
			// An existing node is an error, not a no-op, so callers that want create-if-absent
			// must catch ZKSERVICES_NODE_EXIST.
			logger.warn(String.format("Node %s already exists!", path), e);
			throw  new CacheConfigException(MonitorConstants.ZKSERVICES_NODE_EXIST, e);
		} catch (Exception e) {
			logger.debug("Fail to create node " + path + "!" + e);
			throw   new CacheConfigException(MonitorConstants.FAIL_TO_CREATE_ZKNODE, e);
		}
	}

	/**
	 * Behaves like tryToCreateNode(zk, path, null).
	 */
	public static String tryToCreateNode(ZooKeeper zk, String path)  throws CacheConfigException {
		try {
			return zk.create(path, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE,
					CreateMode.PERSISTENT);
		} catch (KeeperException.NodeExistsException e) {
			logger.warn(String.format("Node %s already exists!", path), e);
			throw new CacheConfigException(MonitorConstants.ZKSERVICES_NODE_EXIST, e);
		} catch (Exception e) {
			logger.debug("Fail to create node " + path + "!" + e);
			throw   new CacheConfigException(MonitorConstants.FAIL_TO_CREATE_ZKNODE, e);
		}
	}

	/**
	 * Creates an empty node with the given mode; unlike the other overloads, it logs a general
	 * failure at warn level.
	 */
	public static String tryToCreateNode(ZooKeeper zk, String path,
			CreateMode createMode)  throws CacheConfigException {
		try {
			return zk.create(path, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE,
					createMode);
		} catch (KeeperException.NodeExistsException e) {
			logger.warn(String.format("Node %s already exists!", path), e);
			throw new CacheConfigException(MonitorConstants.ZKSERVICES_NODE_EXIST, e);
		} catch (Exception e) {
			logger.warn("Fail to create node " + path + "!" + e);
			throw  new CacheConfigException(MonitorConstants.FAIL_TO_CREATE_ZKNODE, e);
		}
	}

	public static byte[] getZKNodeData(ZooKeeper zk, String path)  throws CacheConfigException {
		try {
			// Sets no watch and fills no Stat. For a missing node, the exception message joins the
			// cause with the path.
			return zk.getData(path, false, null);
		} catch (KeeperException.NoNodeException e) {
			logger.warn("Node " + path + " does not exist!");
			throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND,  e.getCause() + ","  + path);
		} catch (InterruptedException e) {
			throw   new CacheConfigException(MonitorConstants.ZKSERVICES_DATA_THREAD_ERROR, e.getCause());
		} catch (KeeperException e) {
			throw  new CacheConfigException("904007", e.getCause());
		}
	}
	
	public static byte[] getZKNodeData(ZooKeeper zk, String path,Watcher watch, Stat stat) throws CacheConfigException  {
		try {
			// A non-null Watcher is registered for the next change to this node, and a non-null
			// stat receives the node's metadata.
			return zk.getData(path, watch, stat);
		} catch (KeeperException.NoNodeException e) {
			logger.warn("Node " + path + " does not exist!");
			throw  new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND,  e.getCause() + ","  + path);
		}  catch (KeeperException e) {
			throw  new CacheConfigException("904007", e.getCause());
		} catch (InterruptedException e) {
			throw  new CacheConfigException(MonitorConstants.ZKSERVICES_DATA_THREAD_ERROR, e.getCause());
		}
	}

	public static void recursiveDelete(ZooKeeper zk, String path)  throws CacheConfigException{
		try {
			// Works depth first: each child subtree is emptied before that child is deleted, and
			// the node at path itself is kept. For /a holding /a/b/c, the call recurses down to
			// /a/b/c, deletes /a/b/c, then deletes /a/b and leaves /a.
			List<String> children = zk.getChildren(path, false);
			if (children != null) {
				for (String child : children) {
					recursiveDelete(zk, path + "/" + child);
				}
				for (String child : children) {
					// Version -1 deletes whatever the node's version. A child removed by another
					// client in between raises NoNode and stops the remaining deletes.
					zk.delete(path + "/" + child, -1);
				}
			}
		} catch (KeeperException.NoNodeException e) {
			logger.warn("Node " + path + " does not exist!");
			throw  new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND,  e.getCause() + ","  + path);
		} catch (InterruptedException e) {
			throw  new CacheConfigException(MonitorConstants.ZKSERVICES_DATA_THREAD_ERROR, e.getCause());
		} catch (KeeperException e) {
			throw  new CacheConfigException("904007", e.getCause());
		}
	}

	public static void deleteNodeIfEmpty(ZooKeeper zk, String path)   throws CacheConfigException {
		try {
			// ZooKeeper refuses to delete a node that still has children; that error falls into
			// the general KeeperException branch and gives "904007".
			zk.delete(path, -1);
		} catch (KeeperException.NoNodeException e) {
			throw  new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND,  path );
		} catch (InterruptedException e) {
			throw  new CacheConfigException(MonitorConstants.ZKSERVICES_DATA_THREAD_ERROR, e.getCause());
		} catch (KeeperException e) {
			throw  new CacheConfigException("904007", e.getCause());
		}
	}

	public static void updateNodeData(ZooKeeper zk, String path, byte[] bytes)    throws CacheConfigException {
		try {
			// Version -1 overwrites without comparing against the node's current version.
			zk.setData(path, bytes, -1);
		} catch (KeeperException.NoNodeException e) {
			logger.warn("Node " + path + " does not exist!");
			throw  new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND,  e.getCause() + ","  + path);
		} catch (InterruptedException e) {
			throw  new CacheConfigException(MonitorConstants.ZKSERVICES_DATA_THREAD_ERROR, e.getCause());
		} catch (KeeperException e) {
			throw  new CacheConfigException("904007", e.getCause());
		}
	}

	public static void existsUpdateNodeData(ZooKeeper zk, String path, byte[] bytes)  throws CacheConfigException {
		// The check and the update are separate calls, so a node deleted between them still raises
		// ZKSERVICES_CANNOT_BE_FOUND; a node missing at the check is skipped silently.
		if (nodeExists(zk, path)) {
			updateNodeData(zk, path, bytes);
		}
	}

	public static List<String> getChildren(ZooKeeper zk, String path)  throws CacheConfigException {
		try {
			return zk.getChildren(path, false);
		} catch (KeeperException.NoNodeException e) {
			if (logger.isDebugEnabled())
				logger.debug("Node " + path + " does not exist!");
			throw  new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND,  e.getCause() + ","  + path);
		} catch (InterruptedException e) {
			throw  new CacheConfigException(MonitorConstants.ZKSERVICES_DATA_THREAD_ERROR, e.getCause());
		} catch (KeeperException e) {
			throw  new CacheConfigException("904007", e.getCause());
		}
	}

	private static void createFolder(String folder) {
		File file = new File(folder);
		// File.delete removes only a file or an empty directory and its result is ignored, so a
		// non-empty folder keeps its contents; mkdir creates only the last path element.
		if (file.exists())
			file.delete();
		file.mkdir();
	}

	public static void prepZooKeeperConf(String fileName, String clientPort) {
		Map<String, String> props = new HashMap<String, String>();
		// With user.dir /home/app the data folder is /home/app/zookeeper/zkdata; mkdir creates it
		// only if the zookeeper folder already exists.
		String dataDir = getZooKeeperWorkingDir() + File.separator + "zkdata";
		createFolder(dataDir);
		String dataLogDir = getZooKeeperWorkingDir() + File.separator + "zklog";
		createFolder(dataLogDir);
		// Standard server keys: tickTime is in milliseconds, initLimit and syncLimit count ticks,
		// and the session bounds are in milliseconds.
		props.put("tickTime", "2000");
		props.put("initLimit", "10");
		props.put("syncLimit", "5");
		props.put("dataDir", dataDir);
		props.put("dataLogDir", dataLogDir);
		props.put("clientPort", clientPort);
		props.put("minSessionTimeout", "10000");
		props.put("maxSessionTimeout", "30000000");
	}

	private static String getUserDir() {

		return System.getProperty("user.dir");
	}

	private static String getZooKeeperWorkingDir() {

		return getUserDir() + File.separator + "zookeeper";
	}

}
