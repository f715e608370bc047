/*
 * Spreads Redis connections over a set of access nodes. The constructor splits the overall pool
 * limits into per-node limits, connects to the first reachable node to fix the database, then
 * starts a monitor thread and, if enabled, registers with MonitorWorkerPool. Callers borrow
 * through getResource, which picks a node from ableNodes round-robin and borrows from that node's
 * NodePool. Each period the monitor pings the nodes, counts consecutive failures, follows the node
 * lists that healthy nodes report, and rebuilds ableNodes and nodePoolMap to match. ableNodes and
 * nodePoolMap are the state that borrowing threads share with the monitor thread.
 */
package com.privevik.itrdc.cache.pool;

import com.privevik.itrdc.cache.monitor.IpStringUtils;
import com.privevik.itrdc.cache.monitor.MonitorWorkerPool;
import com.privevik.itrdc.cache.vjedis.VProxyJedis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;

public class CtgJedisPool {
	public static final Logger logger = LoggerFactory.getLogger(CtgJedisPool.class);
	
	private Thread monitorService;
	private MonitorTask task;

	private final CtgJedisPoolConfig config;
	/**
	 * Copy of config whose pool limits are the per-node share; every NodePool is built from it, so
	 * each node gets the same limits.
	 */
	private final CtgJedisPoolConfig config4Node;
	private final List<HostAndPort> nodes;
	private final List<HostAndPort> nodesZk;
	// 保存当前可连接的接入机
	private List<HostAndPort> ableNodes = Collections.synchronizedList(new ArrayList<HostAndPort>());
	// 保存Node与NodePool的映射关系,便于释放
	private ConcurrentMap<HostAndPort, NodePool> nodePoolMap = new ConcurrentHashMap<HostAndPort, NodePool>();

	/**
	 * Round-robin counter for node selection, shared by all borrowing threads.
	 */
	private AtomicInteger getResourceNums = new AtomicInteger(0);

	/**
	 * The order matters: per-node limits must exist before initAllNodePool builds a NodePool, and
	 * the database must be resolved before the monitor thread creates more pools from config4Node.
	 */
	public CtgJedisPool(CtgJedisPoolConfig config) throws CtgJedisPoolException {
		this.config = config;
		this.config4Node = config.clone();
		this.nodes = config.getNodes();
		// Both fields get the same list object from config.getNodes(), so nodes added through
		// nodesZk by the monitor also show up in nodes and are probed in the same round.
		this.nodesZk = config.getNodes();
		initConfig4Node();
		initAllNodePool();
		initMonitorService();
		initMonitorWorker();
	}

	private void initMonitorWorker() {
		if (config.isMonitorSwitch()) {
			MonitorWorkerPool.addMonitorWorker(config);
		}
	}

	/**
	 * Splits each overall limit across the nodes with ceiling division, so the per-node sum never
	 * falls below the total. An empty node list makes the modulo throw ArithmeticException.
	 */
	private void initConfig4Node() {
		int accessNum = nodes.size();
		int maxIdlePerAccess = 0;
		int minIdlePerAccess = 0;
		int maxTotalPerAccess = 0;
		GenericObjectPoolConfig totalConfig = config.getPoolConfig();
		// Example: maxIdle 8 over 3 nodes gives 8 % 3 = 2, so 8 / 3 + 1 = 3 per node; with 4 nodes
		// it is exactly 2.
		if (totalConfig.getMaxIdle() % accessNum == 0) {
			maxIdlePerAccess = totalConfig.getMaxIdle() / accessNum;
		} else {
			maxIdlePerAccess = totalConfig.getMaxIdle() / accessNum + 1;
		}

		if (totalConfig.getMinIdle() % accessNum == 0) {
			minIdlePerAccess = totalConfig.getMinIdle() / accessNum;
		} else {
			minIdlePerAccess = totalConfig.getMinIdle() / accessNum + 1;
		}

		if (totalConfig.getMaxTotal() % accessNum == 0) {
			maxTotalPerAccess = totalConfig.getMaxTotal() / accessNum;
		} else {
			maxTotalPerAccess = totalConfig.getMaxTotal() / accessNum + 1;
		}
		config4Node.getPoolConfig().setMaxIdle(maxIdlePerAccess);
		config4Node.getPoolConfig().setMinIdle(minIdlePerAccess);
		config4Node.getPoolConfig().setMaxTotal(maxTotalPerAccess);
	}

	/**
	 * Tries the nodes in list order and stops at the first one that authenticates, selects a
	 * database and answers PONG. Only that node gets a NodePool here; the monitor adds the others
	 * later.
	 */
	private void initAllNodePool() throws CtgJedisPoolException {

		for (int i = 0; i < nodes.size(); i++) {
			HostAndPort hostAndPort = nodes.get(i);
			ProxyJedis jedis = new ProxyJedis(hostAndPort.getHost(), hostAndPort.getPort(), config.getConnectionTimeout(),
					config.getSoTimeout());

			try {
				jedis.connect();
				jedis.auth(config.getPassword());

				// 选择db
				if (config.getDatabase() < 0 && config.getGroupName() == null) {
					throw new CtgJedisPoolException("Init CtgJedisPool error because database and groupName have not config");
				}
				if (config.getDatabase() > -1) {
					jedis.select(config.getDatabase());
				} else if (config.getGroupName() != null) {
					// The group name is resolved to a database index on the server, and the index
					// is written back to both configs so later pools select it directly.
					int database = jedis.select(config.getGroupName()).intValue();
					config.setDatabase(database);
					config4Node.setDatabase(database);
				}

				if (jedis.ping().equals("PONG")) {
					jedis.close();
					ableNodes.add(hostAndPort);
					NodePool nodePool = new NodePool(hostAndPort, config4Node);
					nodePoolMap.put(hostAndPort, nodePool);
					logger.info("Init Jedis Pool : add " + hostAndPort + " has already connect to access cluster!");
					// Returning here leaves the remaining nodes unpooled. A non-PONG reply only
					// logs and moves on, so if the last node answers that way the loop ends
					// without an exception and ableNodes stays empty.
					return;
				} else {
					logger.error("Init Jedis Pool error : connect " + hostAndPort + " false");
					jedis.close();
				}

			} catch (Throwable je) {
				logger.error("Init Jedis Pool error : " + hostAndPort + " false");
				logger.error(je.getMessage(), je);
				try {
					jedis.close();
				} catch (Exception e) {
					// do nothing
				}
				// Only a failure on the final node is rethrown; earlier failures fall through to
				// the next node.
				if (i==nodes.size()-1) {
					throw new CtgJedisPoolException("Init Jedis Pool ALL error : " + hostAndPort + " false, Exception:"+je.getMessage());
				}
				logger.warn("continue connect other node...");
			}
		}
	}

	/**
	 * Retries once, and the retry draws the next counter value, so it usually lands on a different
	 * node. This covers the monitor removing a node between the pick and the borrow.
	 */
	public ProxyJedis getResource() throws CtgJedisPoolException {
		try {
			return getAbleJedis();
		} catch (CtgJedisPoolException e) {
			return getAbleJedis();
		}
	}

	/**
	 * 从可用节点链表中获取一个ProxyJedis资源
	 * 
	 * @throws CtgJedisPoolException
	 */
	private ProxyJedis getAbleJedis() throws CtgJedisPoolException {
		int resourceNum = getResourceNums.incrementAndGet();
		// Resetting at 100000 keeps the counter well below int overflow; the call that saw 100000
		// still uses it, and the next call gets 1.
		if (resourceNum == 100000) {
			getResourceNums.set(0);
		}
		// Example: a counter of 7 with 3 able nodes picks index 7 % 3 = 1.
		HostAndPort node = getAbleNodePool(resourceNum);
		NodePool nodePool = nodePoolMap.get(node);
		if (nodePool == null) {
			throw new CtgJedisPoolException("Get jedis from nodePool error, "+node+ "must not be null");
		}

		try {
			ProxyJedis jedis = nodePool.getResource();
			// The NodePool the connection came from is handed to the connection.
			jedis.setDataSource(nodePool);
			return jedis;
		} catch (Throwable je) {
			throw new CtgJedisPoolException("Get jedis from ableNodes error at " + node + " :" + je.getMessage());
		}
	}

	/**
	 * 关闭资源池
	 */
	public void close() {
		// The monitor checks this flag only between rounds, so it stops after its current round
		// and sleep, then closes its own connections.
		task.exit = true;
		for (HostAndPort node : nodePoolMap.keySet()) {
			NodePool nodePool = nodePoolMap.get(node);
			if (nodePool != null) {
				nodePool.close();
			}
		}
		MonitorWorkerPool.removeMonitorWorker(config);
	}

	/**
	 * 按一定规则获取可用节点
	 * 
	 * @throws CtgJedisPoolException
	 */
	private HostAndPort getAbleNodePool(int startIndex) throws CtgJedisPoolException {
		if (ableNodes.size() > 0) {
			// size() and get() are separate calls on the synchronized list, so the monitor can
			// shrink it in between.
			int index = startIndex % ableNodes.size();
			try {
				return ableNodes.get(index);
			} catch (IndexOutOfBoundsException e) {
				// the monitor shrank the list since size() was read; getResource tries again
				throw new CtgJedisPoolException("GetAbleNode error " + nodes + " ableNodes:" + ableNodes);
			}
		} else {
			throw new CtgJedisPoolException("GetAbleNode error " + nodes + " ableNodes:" + ableNodes);
		}
	}

	/**
	 * 初始化探测服务线程
	 */
	private void initMonitorService() {
		// task is assigned before the thread starts, so close can always reach its exit flag.
		task = new MonitorTask();
		monitorService = new Thread(task, "MonitorTask");
		monitorService.start();
	}

	/**
	 * 监控线程
	 *
	 */
	class MonitorTask implements Runnable {
		public volatile boolean exit = false;
		/**
		 * Consecutive probe failures per node; a count at or above maxErrorNum keeps the node out
		 * of ableNodes.
		 */
		private Map<HostAndPort, Integer> tmpMap = new ConcurrentHashMap<HostAndPort, Integer>();
		/**
		 * One long-lived monitor connection per node for pings, and one VProxyJedis per node for
		 * reading the node list.
		 */
		private Map<HostAndPort, Jedis> jedisMap = new ConcurrentHashMap<HostAndPort, Jedis>();
		private Map<HostAndPort, VProxyJedis> VjedisMap = new ConcurrentHashMap<HostAndPort, VProxyJedis>();
		private final int maxErrorNum;

		public MonitorTask() {
			// Taken from the class constant, so a value set through
			// CtgJedisPoolConfig.setMonitorErrorNum does not change this threshold.
			this.maxErrorNum = CtgJedisPoolConfig.DEFAULT_MONITOR_ERROR_NUM;

			// Every node starts as failed and becomes usable only after its first PONG resets the
			// count to 0.
			for (HostAndPort node : nodes) {
				tmpMap.put(node, maxErrorNum);
			}
		}

		@Override
		public void run() {
			// A node that cannot connect here keeps a closed connection in the map; the loop below
			// sees it as disconnected and replaces it.
			for (int i = 0; i < nodes.size(); i++) {
				HostAndPort node = nodes.get(i);
				logger.debug("新建监控连接 " + node.getHost() + " :" + node.getPort());
				Jedis jedis = new Jedis(node.getHost(), node.getPort(), config.getMonitorTimeout());
				jedisMap.put(node, jedis);
				try {
					jedis.connect();
				} catch (Throwable je) {
					try {
						jedis.close();
					} catch (Exception e) {
						// do nothing
					}
				}
			}
			for (int i = 0; i < nodesZk.size(); i++) {
				HostAndPort node = nodesZk.get(i);
				logger.debug("新建获取接入机列表的监控连接 " + node.getHost() + " :" + node.getPort());
				VProxyJedis jedis = new VProxyJedis(node.getHost(), node.getPort(), config.getMonitorTimeout(),
						config.getSoTimeout());
				VjedisMap.put(node, jedis);
				try {
					jedis.connect();
				} catch (Throwable je) {
					try {
						jedis.close();
					} catch (Exception e) {
						// do nothing
					}
				}
			}
			while (!exit) {
				// nodes.size() is read again on each pass, so nodes appended by DynamicAdjustNodes
				// during this round are probed in the same round.
				for (int i = 0; i < nodes.size(); i++) {
					HostAndPort node = nodes.get(i);
					Jedis jedis = jedisMap.get(node);
					if (null != jedis && jedis.isConnected()) {
						try {

							jedis.auth(config.getPassword());

							if (!jedis.ping().equals("PONG")) {
								tmpMap.put(node, tmpMap.get(node) + 1);
								// Caps the count without losing the failed state: 10001 becomes 3,
								// which still meets the default threshold of 3.
								if (tmpMap.get(node) > 10000) {
									tmpMap.put(node, this.maxErrorNum);
								}
							} else {
								tmpMap.put(node, 0);
								// The node list is read only from a node that just answered PONG.
								DynamicAdjustNodes(node);
							}
						} catch (Throwable je) {
							tmpMap.put(node, tmpMap.get(node) + 1);
							if (tmpMap.get(node) > 10000) {
								tmpMap.put(node, this.maxErrorNum);
							}
							try {
								jedis.close();
							} catch (Exception e) {
								// do nothing
							}
						}
					} else {
						logger.debug("新建监控连接 " + node.getHost() + " :" + node.getPort());
						// Reconnects with a fresh connection on every round while the node stays
						// unreachable.
						jedis = new Jedis(node.getHost(), node.getPort(), config.getMonitorTimeout());
						jedisMap.put(node, jedis);
						try {
							jedis.connect();
							jedis.auth(config.getPassword());

							if (!jedis.ping().equals("PONG")) {
								tmpMap.put(node, tmpMap.get(node) + 1);
								if (tmpMap.get(node) > 10000) {
									tmpMap.put(node, this.maxErrorNum);
								}
							} else {
								tmpMap.put(node, 0);
								DynamicAdjustNodes(node);
							}
						} catch (Throwable je) {
							tmpMap.put(node, tmpMap.get(node) + 1);
							if (tmpMap.get(node) > 10000) {
								tmpMap.put(node, this.maxErrorNum);
							}
							try {
								jedis.close();
							} catch (Exception e) {
								// do nothing
							}
						}
					}
				}
				// Evaluated only after every node has been probed, so ableNodes changes at most
				// once per period.
				judgeNodes();
				try {
					// An interrupt is only logged; the loop keeps running until exit is set.
					Thread.sleep(config.getPeriod());
				} catch (InterruptedException e) {
					logger.error("MonitorTask thread sleep: InterruptedException");
					logger.error(e.getMessage(), e);
				}
			}
			// the pool is closed: so are the monitor's connections
			for (Jedis jedis : jedisMap.values()) {
				jedis.close();
			}
			for (VProxyJedis jedis : VjedisMap.values()) {
				jedis.close();
			}
		}

		private void judgeNodes() {
			// Example: with counts A=0 and B=3 and a threshold of 3, only A is passed on, and B's
			// NodePool is closed.
			List<HostAndPort> tmpAbleNodes = new ArrayList<HostAndPort>();
			// 如果zk拉下来的配置未更新，但此时监控线程发现zk里新接入机范围内有可用的就加往nodes
			if (!nodes.containsAll(nodesZk)) {
				nodes.clear();
				nodes.addAll(nodesZk);
			}
			tmpAbleNodes.addAll(nodes);

			for (HostAndPort node : nodes) {
				if (tmpMap.get(node) >= maxErrorNum) {
					tmpAbleNodes.remove(node);
					logger.info("node :" + node + " error num be " + tmpMap.get(node) + " => " + maxErrorNum);
				}
			}
			updateAbleNodes(tmpAbleNodes);
		}

		// 根据接入机返回的列表，动态调整接入机监控列表
		private void DynamicAdjustNodes(HostAndPort node) {
			// Asks a healthy node for the current node list and brings nodesZk in line with it;
			// any read failure leaves the list unchanged until the next PONG from that node.
			List<String> accessList = new ArrayList<String>();

			VProxyJedis jedis = VjedisMap.get(node);

			// A missing or disconnected VProxyJedis is replaced before the node list is read.
			if (null == jedis || !jedis.isConnected()) {
				jedis = new VProxyJedis(node.getHost(), node.getPort(), config.getMonitorTimeout(),
						config.getSoTimeout());
				VjedisMap.put(node, jedis);
			}

			try {
				accessList = jedis.getAccessList();
			} catch (Throwable je) {
				if (null != jedis)
					jedis.close();
				return;
			}

			if (null != accessList) {
				// 路由信息正常
				int accessListSize = accessList.size();
				// A change in size, or a member not monitored yet, starts an adjustment.
				boolean changed = accessListSize != nodesZk.size();
				for (String url : accessList) {
					String[] hostAndPort = IpStringUtils.splitIpAndPort(url);
					changed |= !nodesZk.contains(new HostAndPort(hostAndPort[0], Integer.parseInt(hostAndPort[1])));
				}
				if (changed) {// 判断现有的路由信息和接入机信息是否一致
					// 存在接入机扩容或缩容异常情况
					logger.info("接入机集群有扩容或缩容情况出现 " + nodesZk.size() + "->" + accessListSize);
					// Only a strictly longer list adds nodes. An equal-sized list with a different
					// member takes the rebuild branch below.
					if (accessListSize > nodesZk.size()) {
						// new nodes
						for (String url : accessList) {
							logger.info("DynamicAdjustNodes new zkAaccess 扩容->" + url + " 初始化中...");
							// 查看连接信息是否连接正常，如连接不正常则暂时不扩容
							String host = IpStringUtils.splitIpAndPort(url)[0];
							String port = IpStringUtils.splitIpAndPort(url)[1];
							HostAndPort nodeZk = new HostAndPort(host, Integer.parseInt(port));
							// Each unknown node is pinged on a short-lived connection and added
							// only after it answers PONG.
							if (!nodesZk.contains(nodeZk)) {
								Jedis jedisnew = null;
								try {
									jedisnew = new Jedis(nodeZk.getHost(), nodeZk.getPort(),
											config.getMonitorTimeout());
									jedisnew.auth(config.getPassword());

									if (!jedisnew.ping().equals("PONG")) {
										logger.warn(url + " ->该接入机初始化未完成...");
										// 直接跳出，连接已失效的情况下不扩容
										return;
									}
									// 没有的加到监控列表中(临时)
									nodesZk.add(nodeZk);
									// 初始化错误计数
									if (tmpMap.get(nodeZk) == null) {
										tmpMap.put(nodeZk, 0);
									}
								} catch (Exception e) {
									// an unreachable new node is not added this time
									logger.warn(url + " ->该接入机初始化未完成...");
									// One unreachable node ends the whole pass, so the remaining
									// URLs wait. Because the sizes still differ, the next PONG
									// retries the adjustment.
									return;
								} finally {
									if (null != jedisnew) {
										jedisnew.close();
									}
								}
							}
						}
					} else {
						// 缩容
						nodesZk.clear();
						// Rebuilds nodesZk from the reported list. Example: monitored A,B,C with a
						// report of A,B leaves A,B, and C's NodePool is closed once judgeNodes no
						// longer sees it.
						for (String url : accessList) {
							logger.info("DynamicAdjustNodes new zkAaccess 缩容 ->" + url);
							String host = IpStringUtils.splitIpAndPort(url)[0];
							String port = IpStringUtils.splitIpAndPort(url)[1];
							HostAndPort nodeZk = new HostAndPort(host, Integer.parseInt(port));
							// 直接把目标路由加往监控; a node not pinged yet counts as failed until it is
							nodesZk.add(nodeZk);
							if (tmpMap.get(nodeZk) == null) {
								tmpMap.put(nodeZk, this.maxErrorNum);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 更新可用节点链表，将可用节点添加到可用节点表，并将ConcurrentHashMap中添加可用节点的NodePool配置
	 * 
	 * @param newAbleNodes
	 *            新的可用节点链表
	 */
	private void updateAbleNodes(List<HostAndPort> newAbleNodes) {
		// Makes ableNodes and nodePoolMap match the given list by creating pools for new nodes and
		// closing pools for dropped ones.
		for (HostAndPort node : newAbleNodes) {
			if (!ableNodes.contains(node)) {
				NodePool nodePool = new NodePool(node, config4Node);
				// The pool goes into the map before the node enters ableNodes, so a borrower that
				// picks the node finds a pool ready.
				nodePoolMap.put(node, nodePool);
				ableNodes.add(node);
				logger.info("add nodePool " + nodePool + " to nodePoolMap: ");
			}
		}

		// Dropped nodes are collected first and removed afterwards, so ableNodes is not modified
		// while it is being iterated.
		List<HostAndPort> removeNode = new ArrayList<HostAndPort>();
		for (HostAndPort node : ableNodes) {
			if (!newAbleNodes.contains(node)) {
				removeNode.add(node);
				logger.info("remove Node " + removeNode + " From AbleNodes: ");
			}
		}

		for (HostAndPort node : removeNode) {
			// The node leaves ableNodes before its pool is closed; a borrower that already picked
			// it gets a null pool or an error, and getResource retries on another node.
			ableNodes.remove(node);
			NodePool nodePool = nodePoolMap.get(node);
			if (nodePool != null) {
				nodePool.close();
			}
			nodePoolMap.remove(node);
			logger.info("remove Node " + node + " From nodePoolMap: ");
		}
		logger.debug("updateAbleNodes: " + ableNodes);
		if (config.isMonitorLog()) {
			logger.info("nodePoolMap: " + nodePoolMap.size() + " -> " + nodePoolMap);
		}
	}

	/**
	 * nodePool活跃线程数量,控制不了总线程数，只能近似计算出
	 * 
	 * @return int
	 */
	public int getNumActive() {
		// Sums over whatever pools exist at the moment, skipping keys the monitor removed during
		// the loop, so the total is a snapshot.
		int numActive = 0;
		for (HostAndPort node : nodePoolMap.keySet()) {
			NodePool nodePool = nodePoolMap.get(node);
			if (nodePool != null && nodePool.getNumActive() > 0) {
				numActive += nodePool.getNumActive();
			}
		}
		return numActive;
	}

	/**
	 * 空闲线程数量,控制不了总线程数，只能近似计算出
	 * 
	 * @return int
	 */
	public int getNumIdle() {
		int numIdle = 0;
		for (HostAndPort node : nodePoolMap.keySet()) {
			NodePool nodePool = nodePoolMap.get(node);
			if (nodePool != null && nodePool.getNumIdle() > 0) {
				numIdle += nodePool.getNumIdle();
			}
		}
		return numIdle;
	}

	/**
	 * 等待线程数量,按各nodePool的活跃数量累加近似计算
	 * 
	 * @return int
	 */
	public int getNumWaiters() {
		// Adds up each pool's waiter count, not its active count.
		int numWaiters = 0;
		for (HostAndPort node : nodePoolMap.keySet()) {
			NodePool nodePool = nodePoolMap.get(node);
			if (nodePool != null && nodePool.getNumWaiters() > 0) {
				numWaiters += nodePool.getNumWaiters();
			}
		}
		return numWaiters;
	}

}
