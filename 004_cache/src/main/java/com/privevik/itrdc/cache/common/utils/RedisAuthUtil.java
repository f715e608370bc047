/*
 * Keeps an in-memory map from Redis set names and node connection URLs to the set's password, fed
 * from ZooKeeper in two ways. The singleton's constructor puts a child watcher on the password
 * path, and each added child gets a data watcher. That watcher parses the node's JSON into a
 * RedisSetNode and writes the password under the set name and under every master and slave URL; a
 * deleted child removes those same keys. A background thread also refills the map from ZooKeeper
 * every 10 seconds unless lockMap has paused it. Static getters read the map without needing the
 * instance.
 */
package com.privevik.itrdc.cache.common.utils;

import com.alibaba.fastjson.JSONObject;
import com.privevik.itrdc.cache.common.cacheconf.bean.MasterNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisSetNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.SlaveNode;
import com.privevik.itrdc.cache.common.exception.CacheConfigException;
import com.privevik.itrdc.cache.common.utils.zk.ChildMonitor;
import com.privevik.itrdc.cache.common.utils.zk.Config;
import com.privevik.itrdc.cache.common.utils.zk.DataMonitor;
import com.privevik.itrdc.cache.common.utils.zk.InvalidConfigException;
import com.privevik.itrdc.cache.common.utils.zk.ZKCreator;
import com.privevik.itrdc.cache.common.utils.zk.ZKwatcher;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *         Redis密码查询工具
 */
public class RedisAuthUtil {
	private final static Logger logger = LoggerFactory
			.getLogger(RedisAuthUtil.class);
	/**
	 * Keys are Redis set names and the connection URLs of master and slave nodes, each mapping to
	 * the owning set's requirepass value; synchronizedMap guards single calls, while the refresh
	 * loop locks the whole map.
	 */
	private static Map<String, String> passwdMap = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * Keeps the last parsed RedisSetNode per set name, so a child deletion can find the node URLs
	 * whose passwords must be removed.
	 */
	private static Map<String, RedisSetNode> redisSetNodeMap = Collections.synchronizedMap(new HashMap<String, RedisSetNode>());
	private ZKwatcher zkWatcher;
	private static RedisAuthUtil redisAuthUtil;
	private CacheConfigUtils cacheConfigUtils;
	/**
	 * Static and overwritten by each constructor call, so the refresh thread reads the root the
	 * singleton was built with.
	 */
	private static String RootPath = "/apps/cache";
	private static String zkHost;

	// 为true时定时任务跳过对passwdMap的刷新
	private static boolean mapLock = false;

	/**
	 * 对passwdMap加锁，锁定期间定时任务不再刷新passwdMap
	 */
	public static void lockMap() {
		mapLock = true;
		logger.debug("lock password map!");
	}

	/**
	 * 对passwdMap解锁，解锁后定时任务恢复刷新passwdMap
	 */
	public static void unlockMap() {
		mapLock = false;
		logger.debug("unlock password map!");
	}

	private RedisAuthUtil(String zkHost, String zkRootPath) {
		try {
			cacheConfigUtils = CacheConfigUtils.create(zkHost);
			RootPath = zkRootPath;
			RedisAuthUtil.zkHost = zkHost;
			zkWatcher = ZKCreator.getZkWatcher(new Config(zkHost));
			// Watches the children of the default password path under the given root, so each set
			// added there gets its own data watcher through redisSetChildMonitor.
			zkWatcher.register(cacheConfigUtils.getDefaultRedisPasswdPath(zkRootPath),
					new redisSetChildMonitor());
			// The watcher is started only when it has no ZooKeeper handle yet; otherwise it is
			// used as returned.
			if (zkWatcher.get_zk() == null) {
				zkWatcher.start();
				zkWatcher.notifyInit();
			}
			// The refresh thread starts once the instance is set up, so a failure leaves none running.
			Thread task = new Thread(new RedisAuthTask());
			task.start();
		} catch (Exception e) {
			logger.error("RedisAuthUtil初始化失败！！", e);
			throw new IllegalStateException("RedisAuthUtil初始化失败！！", e);
		}
	}

	/**
	 * Builds the one instance lazily, and later calls ignore their arguments once it exists; a
	 * failed build throws IllegalStateException and leaves the field null, so the next call tries
	 * again.
	 */
	public static synchronized RedisAuthUtil getInstance(String zk_host, String zk_root_path) {
		if (redisAuthUtil == null) {
			redisAuthUtil = new RedisAuthUtil(zk_host, zk_root_path);
		}
		return redisAuthUtil;
	}

	public static String getRedisPasswd(String key) {
		return passwdMap.get(key);
	}

	public static void putRedisPasswd(String key, String value) {
		passwdMap.put(key, value);
	}

	public static Map<String, String> getPasswdMap() {
		return passwdMap;
	}

	/**
	 * Replaces the map reference itself; each refresh pass synchronizes on whichever map is
	 * current when it starts.
	 */
	public static void setPasswdMap(Map<String, String> map) {
		passwdMap = map;
	}

	private class redisSetChildMonitor implements ChildMonitor.ChildMonitorListener {

		@Override
		public void childAdd(String path, String name)
				throws InvalidConfigException {
			logger.warn("childadd:" + path + ":" + name);
			zkWatcher.register(path + "/" + name, new RedisSetNodeMonitor());

		}

		@Override
		public void childdeleted(String path, String name)
				throws InvalidConfigException {
			logger.warn("childdeleted:" + path + ":" + name);
			zkWatcher.removeDataWatchor(path + "/" + name);
			RedisSetNode redisSetNode = redisSetNodeMap.get(name);
			// Removes the set-name entry, then each master and slave URL found in the last parsed
			// node stored for this name.
			passwdMap.remove(name);
			for (MasterNode node : redisSetNode.getNodes()) {
				passwdMap.remove(node.getConnUrl());
				for (SlaveNode saveNode : node.getSlaveNodes()) {
					passwdMap.remove(saveNode.getConnUrl());
				}
			}
		}
	}

	private class RedisSetNodeMonitor implements DataMonitor.DataMonitorListener {

		@Override
		public void nodechanged(String path, byte[] newdata)
				throws InvalidConfigException {
			logger.warn("nodechange:" + path);
			try {
				// A set with one master and two slaves becomes four entries with the same
				// password: the set name plus three URLs. A parse failure is caught and logged
				// before any entry is written.
				RedisSetNode redisSetNode = JSONObject.parseObject(newdata,
						RedisSetNode.class);
				redisSetNodeMap.put(redisSetNode.getRedisSetName(),
						redisSetNode);
				passwdMap.put(redisSetNode.getRedisSetName(),
						redisSetNode.getRequirepass());
				for (MasterNode masterNode : redisSetNode.getNodes()) {
					passwdMap.put(masterNode.getConnUrl(),
							redisSetNode.getRequirepass());
					for (SlaveNode node : masterNode.getSlaveNodes()) {
						passwdMap.put(node.getConnUrl(),
								redisSetNode.getRequirepass());
					}
				}
			} catch (Exception e) {
				logger.error("修改zk的密码错误");
			}

		}
	}

	class RedisAuthTask implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					if (mapLock) {
						logger.debug("password map locked,passwdMap can't be changed in this loop");
					} else {
						// The map is filled in place: entries are added or overwritten, and those no
						// longer in ZooKeeper are removed. It is held while the watchers wait.
						synchronized (passwdMap) {
							// Fills passwdMap in place from the configuration under RootPath.
							cacheConfigUtils.getRedisPasswdMap(passwdMap, RootPath);
							for (String s : passwdMap.keySet()) {
								logger.debug("key:" + s);
							}
						}
					}
				} catch (CacheConfigException cce) {
					// 904010: zk会话超时
					if ("904010".equals(cce.getExpCode())) {
						try {
							cacheConfigUtils = CacheConfigUtils.create(zkHost);
							logger.info("zk会话超时，已重新连接！");
						} catch (CacheConfigException e) {
							logger.error("zk会话超时，重连zk失败！");
						}
					} else {
						logger.error("定时更新redis集密码至内存报错", cce);
					}
				} catch (Exception e) {
					logger.error("定时更新redis集密码至内存报错", e);
				} finally {
					try {
						// Runs after every pass, whether it succeeded or failed, so the loop polls
						// every 10 seconds; an interrupt during this sleep is the only exit from
						// the loop.
						Thread.sleep(10000L);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Builds the singleton from the zk.hosts system property, waits one second for the first load,
	 * then prints the passwords found for two node URLs.
	 */
	public static void main(String[] args) throws CacheConfigException {
		RedisAuthUtil.getInstance(System.getProperty("zk.hosts", "203.0.113.11:2181"), "/apps/cache");
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println(RedisAuthUtil.getRedisPasswd("203.0.113.13:3456"));
		System.out.println(RedisAuthUtil.getRedisPasswd("203.0.113.14:3456"));
	}

}
