/*
 * Spreads Redis-protocol connections round-robin over a set of access nodes, each with its own
 * VNodePool, and keeps that set current from a background thread. The constructor splits the total
 * pool limits across the configured nodes into config4Node, opens a pool on the first node that
 * answers, then starts MonitorTask. Each round, the monitor pings every node, counts consecutive
 * failures in tmpMap, asks healthy nodes for the current access list to grow or shrink the node
 * list, and rebuilds ableNodes and nodePoolMap through updateAbleNodes. getResource reads
 * ableNodes and nodePoolMap from caller threads while the monitor thread rewrites them, and close
 * stops the monitor loop and the node pools.
 */
package com.privevik.itrdc.cache.vjedis.pool;

import com.privevik.itrdc.cache.monitor.IpStringUtils;
import com.privevik.itrdc.cache.monitor.MonitorWorkerPool;
import com.privevik.itrdc.cache.pool.CtgJedisPoolException;
import com.privevik.itrdc.cache.vjedis.VProxyJedis;
import com.privevik.itrdc.cache.vjedis.jedis.HostAndPort;
import com.privevik.itrdc.cache.vjedis.jedis.Jedis;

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

public class CtgVJedisPool {

    // 定义Logger
    public static final Logger logger = LoggerFactory.getLogger(CtgVJedisPool.class);

    //监控节点任务，刷新可用节点
    private Thread monitorService;
    /**
     * Created and started by the constructor; close only sets its exit flag, which the monitor
     * checks once per round, so stopping can take up to one sleep period.
     */
    private MonitorTask task;

    /**
     * Holds the totals given by the caller; its database field is overwritten when a group name is
     * resolved at startup.
     */
    private final CtgVJedisPoolConfig config;

    /**
     * Clone of config with maxIdle, minIdle and maxTotal divided per node; every VNodePool, at
     * startup or added later, is built from this one object.
     */
    private final CtgVJedisPoolConfig config4Node;
    //监控地址
    private final List<HostAndPort> nodes;

    /**
     * Same list object as nodes, since both come from config.getNodes(), so DynamicAdjustNodes
     * adding to or clearing nodesZk also changes the node list the monitor loops over.
     */
    private final List<HostAndPort> nodesZk;

    /**
     * Round-robin candidates for getResource, written by the constructor and the monitor thread
     * and read by callers. A node is put into nodePoolMap before it enters this list, and it
     * leaves this list before its map entry is removed.
     */
    private List<HostAndPort> ableNodes = Collections.synchronizedList(new ArrayList<HostAndPort>());

    // Key:HostAndPort  Val:NodePool
    private ConcurrentMap<HostAndPort, VNodePool> nodePoolMap = new ConcurrentHashMap<HostAndPort, VNodePool>();

    /**
     * Shared round-robin counter, incremented on every attempt and set back to 0 at 100000 so it
     * stays positive.
     */
    private AtomicInteger getResourceNums = new AtomicInteger(0);

    /**
     * Order matters: per-node limits must be set in config4Node before initAllNodePool builds the
     * first VNodePool from it, and the monitor thread starts only after that. Construction still
     * succeeds when no node answers; getResource then throws until the monitor adds a node.
     */
    public CtgVJedisPool(CtgVJedisPoolConfig config) {
        this.config = config;
        this.config4Node = config.clone();
        this.nodes = config.getNodes();
        this.nodesZk = config.getNodes();
        initConfig4Node();
        initAllNodePool();
        initMonitorService();
        initMonitorWorker();
    }

    /**
     * Registers the config with MonitorWorkerPool only when the monitor switch is on; close calls
     * removeMonitorWorker with the same config whether or not it was added.
     */
    private void initMonitorWorker() {
        if (this.config.isMonitorSwitch()) {
            MonitorWorkerPool.addMonitorWorker(this.config);
        }
    }

    /**
     * Each limit becomes the ceiling of total over node count, so the per-node sum can exceed the
     * total: maxTotal 8 over 3 nodes gives 8/3+1 = 3 each, 9 in all. The count is taken once here,
     * so nodes added later by the monitor get the same share. An empty node list makes the modulo
     * throw ArithmeticException.
     */
    private void initConfig4Node() {
        /**
         * maxIdle、minIdle、maxTotal在config4Node中的计算，按节点数来均分（向上取整）
         */
        int accessNum = this.nodes.size();
        int maxIdlePerAccess = 0;
        int minIdlePerAccess = 0;
        int maxTotalPerAccess = 0;
        GenericObjectPoolConfig totalConfig = this.config.getPoolConfig();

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
     * Probes the configured nodes in order and stops at the first that connects, authenticates,
     * selects its database and answers PONG; only that node gets a VNodePool here, and the rest
     * are added later by the monitor. Any failure, including the missing database and group name
     * check, is caught below and logged, and the next node is tried.
     */
    private void initAllNodePool() {
        for (int i = 0; i < nodes.size(); i++) {
            HostAndPort hostAndPort = nodes.get(i);
            VProxyJedis jedis = new VProxyJedis(hostAndPort.getHost(), hostAndPort.getPort(), config.getConnectionTimeout(), config.getSoTimeout());
            try {
                jedis.connect();
                jedis.auth(config.getPassword());
                if (config.getDatabase() < 0 && config.getGroupName() == null) {
                    logger.error("Init CtgVJedisPool error because database and groupName have not config");
                    throw new CtgJedisPoolException("Init CtgVJedisPool error because database and groupName have not config");
                }

                // A non-negative database wins over a group name. Selecting by group name returns
                // the database number, which is stored in both config and config4Node because the
                // clone holds its own copy of that field.
                if(config.getDatabase() > -1){
                    jedis.select(config.getDatabase());
                }else if(config.getGroupName() != null){
                    int database = jedis.select(config.getGroupName()).intValue();
                    config.setDatabase(database);
                    config4Node.setDatabase(database);
                }

                // The probe connection serves only as a check and is closed before the node's pool
                // is created.
                if (jedis.ping().equals("PONG")) {
                    jedis.close();
                    ableNodes.add(hostAndPort);
                    VNodePool vNodePool = new VNodePool(hostAndPort, config4Node);
                    nodePoolMap.put(hostAndPort, vNodePool);
                    logger.info("Init VJedis Pool : add " + hostAndPort + " has already connect to access cluster!");
                    return;
                } else {
                    logger.error("Init VJedis Pool error : connect " + hostAndPort + " false");
                    jedis.close();
                }
            } catch (Throwable je) {
                logger.error("Init VJedis Pool error : connect " + hostAndPort + " false");
                logger.error(je.getMessage(), je);
                try {
                    jedis.close();
                } catch (Exception e) { }
                if (i == nodes.size() - 1) {
                    // 多次尝试，全部失败
                    logger.error("Init VJedis Pool ALL error : " + hostAndPort + " false, Exception:" + je.getMessage());
                } else {
                    logger.warn("continue connect other node...");
                }
            }
        }
    }

    /**
     * Makes at most two attempts. Each attempt advances the shared counter, so the retry normally
     * lands on the next able node; a second failure reaches the caller.
     */
    public VProxyJedis getResource() throws CtgJedisPoolException {
        try {
            return getAbleJedis();
        } catch (CtgJedisPoolException e) {
            return getAbleJedis();
        }
    }

    /**
     * 轮询可用节点获取连接池
     * @return
     * @throws CtgJedisPoolException
     */
    private VProxyJedis getAbleJedis() throws CtgJedisPoolException{
        // This call still uses 100000 as its index; after the reset the next call gets 1.
        int resourceNum = getResourceNums.incrementAndGet();
        // 计数值达到上限后归零，防止getResourceNums不断累加
        if (resourceNum == 100000){
            getResourceNums.set(0);
        }
        HostAndPort node = getAbleNodePool(resourceNum);
        VNodePool nodePool = nodePoolMap.get(node);
        // The monitor can remove the node from nodePoolMap after it was picked from ableNodes;
        // throwing here lets getResource retry.
        if (nodePool == null) {
            logger.error("Get Vjedis from nodePool error, " + node + "must not be null");
            throw new CtgJedisPoolException("Get Vjedis from nodePool error, " + node + "must not be null");
        }
        try {
            VProxyJedis jedis = nodePool.getResource();
            // Records on the connection the node pool it was taken from.
            jedis.setDataSource(nodePool);
            return jedis;
        } catch (Throwable je) {
            logger.warn("Get Vjedis from VableNodes error at " + node + " :" + je.getMessage());
            throw new CtgJedisPoolException("Get Vjedis from VableNodes error at " + node + " :" + je.getMessage());
        }
    }

    /**
     * Closes all the resources in the pool.<br>
     */
    public void close() {
        // The monitor thread sees the flag at the top of its next round, after its current sleep,
        // and then closes its own connections. Entries in nodePoolMap and ableNodes are left in
        // place.
        task.exit = true;
        // Action: free all Vjedis resource
        for (HostAndPort node : nodePoolMap.keySet()) {
            VNodePool nodePool = nodePoolMap.get(node);
            if (nodePool != null) {
                nodePool.close();
            }
        }
        MonitorWorkerPool.removeMonitorWorker(config);
    }

    /**
     * With no able node, the state until some node has answered, this throws at once instead of
     * waiting.
     */
    private HostAndPort getAbleNodePool(int startIndex) throws CtgJedisPoolException {
        if (ableNodes.size() > 0) {
            // For example, counter 7 with 3 able nodes picks index 1. The list can shrink between
            // size() and get() while the monitor updates it; getResource then tries again.
            int index = startIndex % ableNodes.size();
            try {
                return ableNodes.get(index);
            } catch (IndexOutOfBoundsException e) {
                throw new CtgJedisPoolException("GetVAbleNode error " + nodes + " VableNodes:" + ableNodes);
            }
        } else {
            throw new CtgJedisPoolException("GetVAbleNode error " + nodes + " VableNodes:" + ableNodes);
        }
    }

    /**
     * Runs the monitor on a new thread named MonitorTask, started straight from the constructor.
     */
    private void initMonitorService() {
        task = new MonitorTask();
        monitorService = new Thread(task, "MonitorTask");
        monitorService.start();
    }

    /*
     * 监控Task，维护ableNodes
     */
    class MonitorTask implements Runnable {

        /**
         * Set by close from another thread; volatile so the loop sees the change.
         */
        public volatile boolean exit = false;

        /**
         * Consecutive failed checks per node. Every configured node starts at maxErrorNum, so
         * judgeNodes counts it as failed until a ping succeeds; a successful ping resets it to 0.
         */
        private Map<HostAndPort, Integer> tmpMap = new ConcurrentHashMap<HostAndPort, Integer>();
        /**
         * One monitoring connection per node, reused across rounds and replaced when it is missing
         * or isConnected() is false.
         */
        private Map<HostAndPort, Jedis> jedisMap = new ConcurrentHashMap<HostAndPort, Jedis>();
        /**
         * Connections used only to fetch the access list in DynamicAdjustNodes, one per node; all
         * of them are closed when the loop ends.
         */
        private Map<HostAndPort, VProxyJedis> VjedisMap = new ConcurrentHashMap<HostAndPort, VProxyJedis>();

        /**
         * The class default; the monitorErrorNum value from the config is not read here.
         */
        private final int maxErrorNum = CtgVJedisPoolConfig.DEFAULT_MONITOR_ERROR_NUM;

        public MonitorTask() {
            for (HostAndPort node : nodes) {
                tmpMap.put(node, maxErrorNum);
            }
        }

        @Override
        public void run () {
            {//PreAction: 初始化jedisMap
                // Connections opened here are not authenticated, because the loop authenticates
                // before each ping. A node that cannot be reached still gets its entry in
                // jedisMap, and the loop replaces that connection when isConnected() is false.
                for (int i = 0; i < nodes.size(); i++) {
                    HostAndPort node = nodes.get(i);
                    logger.debug("新建监控连接 " + node.getHost() + " :" + node.getPort());
                    Jedis jedis = new Jedis(node.getHost(), node.getPort(), config.getMonitorTimeout());
                    jedisMap.put(node, jedis);
                    try {
                        jedis.connect();
                    } catch (Throwable je) {
                        // ignore
                        try {
                            jedis.close();
                        } catch (Exception e) { }
                    }
                }

                for (int i = 0; i < nodesZk.size(); i++) {
                    HostAndPort node = nodesZk.get(i);
                    logger.debug("新建获取接入机列表的监控连接 " + node.getHost() + " :" + node.getPort());
                    VProxyJedis jedis = new VProxyJedis(node.getHost(), node.getPort(), config.getMonitorTimeout(), config.getSoTimeout());
                    VjedisMap.put(node, jedis);
                    try {
                        jedis.connect();
                    } catch (Throwable je) {
                        // ignore
                        try {
                            jedis.close();
                        } catch (Exception e) { }
                    }
                }

            }
            // Each round checks every node, rebuilds the able set, then sleeps config.getPeriod()
            // milliseconds (3000 by default). The index loop reads nodes.size() on every pass, so
            // a node appended to the shared list during the pass is checked in the same round.
            while (!exit) {
                for (int i = 0; i < nodes.size(); i++) {
                    HostAndPort node = nodes.get(i);
                    Jedis jedis = jedisMap.get(node);
                    if (jedis == null || !jedis.isConnected()) {
                        logger.debug("新建监控连接 " + node.getHost() + " :" + node.getPort());
                        jedis = new Jedis(node.getHost(), node.getPort(), config.getMonitorTimeout());
                        jedisMap.put(node, jedis);
                        try {
                            jedis.connect();
                            jedis.auth(config.getPassword());
                            if (!jedis.ping().equals("PONG")) {
                                // Failure counts grow by one per failed round; past 10000 they
                                // drop back to maxErrorNum, which keeps them bounded while the
                                // node stays at the exclusion threshold: with the default 3, 10001
                                // becomes 3, still excluded.
                                tmpMap.put(node, tmpMap.get(node) + 1);
                                if (tmpMap.get(node) > 10000) {
                                    tmpMap.put(node, maxErrorNum);
                                }
                            } else {
                                // A successful ping clears the count and lets this node report the
                                // current access list.
                                tmpMap.put(node, 0);
                                DynamicAdjustNodes(node);
                            }
                        } catch (Throwable je) {
                            tmpMap.put(node, tmpMap.get(node) + 1);
                            if (tmpMap.get(node) > 10000) {
                                tmpMap.put(node, maxErrorNum);
                            }
                            try {
                                jedis.close();
                            } catch (Exception e) { }
                        }
                    } else {

                        try {
                            jedis.auth(config.getPassword());
                            if (!jedis.ping().equals("PONG")) {
                                tmpMap.put(node, tmpMap.get(node) + 1);
                                if (tmpMap.get(node) > 10000) {
                                    tmpMap.put(node, maxErrorNum);
                                }
                            } else {
                                // ping OK
                                tmpMap.put(node, 0);
                                DynamicAdjustNodes(node);
                            }
                        } catch (Throwable je) {
                            tmpMap.put(node, tmpMap.get(node) + 1);
                            if (tmpMap.get(node) > 10000) {
                                tmpMap.put(node, maxErrorNum);
                            }
                            try {
                                jedis.close();
                            } catch (Exception e) { }
                        }
                    }
                }
                judgeNodes();

                try {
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

        /**
         * 出错次数超过一定的值，踢出链接池
         */
        private void judgeNodes() {
            // Starts from every node in the shared list and drops those whose failure count
            // reached maxErrorNum. With the default 3, a node failing three rounds in a row leaves
            // the able set, and one good ping brings it back.
            List<HostAndPort> tmpAbleNodes = new ArrayList<>();
            // 再次确认是否刷新ZK了
            if (!nodes.containsAll(nodesZk)) {
                System.out.println("111");
                nodes.clear();
                nodes.addAll(nodesZk);
            }
            // 循环配置文件，再次判断是否有踢出点
            tmpAbleNodes.addAll(nodes);
            for (HostAndPort node : nodes) {
                if (tmpMap.get(node) >= maxErrorNum) {
                    tmpAbleNodes.remove(node);
                    logger.debug("node :" + node + " error num be " + tmpMap.get(node) + " => " + maxErrorNum);
                }

            }
            // 刷新可用节点链接池，维护ableNodes
            updateAbleNodes(tmpAbleNodes);
        }

        /**
         * 动态增加Access机器
         * @param node
         */
        private void DynamicAdjustNodes(HostAndPort node) {

            // Called only after this node answered PONG, and asks it for the full access-node
            // list. If the request fails, the proxy connection is closed and the list stays as it
            // is until a later successful ping.
            List<String> accessList = new ArrayList<>();
            VProxyJedis jedis = VjedisMap.get(node);
            if (jedis == null || !jedis.isConnected()) {
                jedis = new VProxyJedis(node.getHost(), node.getPort(), config.getMonitorTimeout(), config.getSoTimeout());
                VjedisMap.put(node, jedis);
            }
            try {
                // getAccessList
                accessList = jedis.getAccessList();
            } catch (Throwable je) {
                // ignore
                if (jedis != null) {
                    jedis.close();
                }
                return;
            }

            // 判断接入机是否有变化: in size, or a member not monitored yet
            if (accessList == null) {
                return;
            }
            // A change is a different size or any listed address not yet known. For example, known
            // [A, B] and listed [A, C] have equal size, but C is new, so the list is rebuilt
            // through the shrink branch below.
            boolean changed = accessList.size() != nodesZk.size();
            for (String url : accessList) {
                String[] hostAndPort = IpStringUtils.splitIpAndPort(url);
                changed |= !nodesZk.contains(new HostAndPort(hostAndPort[0], Integer.parseInt(hostAndPort[1])));
            }
            if (!changed) {
                return;
            }
            logger.info("接入机集群有扩容或缩容情况出现 " + nodesZk.size() + "->" + accessList.size());
            // 集群扩容情况
            if (accessList.size() > nodesZk.size()) {
                for (String url : accessList) {
                    logger.info("DynamicAdjustNodes new zkAaccess 扩容->" + url + " 初始化中...");
                    String host = IpStringUtils.splitIpAndPort(url)[0];
                    String port = IpStringUtils.splitIpAndPort(url)[1];
                    HostAndPort nodeZk = new HostAndPort(host, Integer.parseInt(port));
                    if (!nodesZk.contains(nodeZk)) {
                        Jedis jedisnew = null;
                        try {
                            jedisnew = new Jedis(nodeZk.getHost(), nodeZk.getPort(), config.getMonitorTimeout());
                            jedisnew.auth(config.getPassword());
                            if (!jedisnew.ping().equals("PONG")) {
                                logger.warn(url + " ->该接入机初始化未完成...");
                                return;
                            }
                            nodesZk.add(nodeZk);
                            if (tmpMap.get(nodeZk) == null) {
                                tmpMap.put(nodeZk,0);
                            }
                        } catch (Exception e) {
                            // an unreachable new node is not added this time
                            logger.warn(url + " ->该接入机初始化未完成...");
                            return;
                        } finally {
                            if (null != jedisnew) {
                                jedisnew.close();
                            }
                        }
                    }
                }
            } else {
                // 集群缩容情况
                nodesZk.clear();
                for (String url : accessList) {
                    logger.info("DynamicAdjustNodes new zkAaccess 缩容 ->" + url);
                    String host = IpStringUtils.splitIpAndPort(url)[0];
                    String port = IpStringUtils.splitIpAndPort(url)[1];
                    HostAndPort nodeZk = new HostAndPort(host, Integer.parseInt(port));
                    nodesZk.add(nodeZk);
                    // a node not pinged yet counts as failed until it is
                    if (tmpMap.get(nodeZk) == null) {
                        tmpMap.put(nodeZk,maxErrorNum);
                    }
                }
            }
        }
    }

    /**
     * 根据ableNodes刷新链接池
     * @param newAbleNodes
     */
    private void updateAbleNodes(List<HostAndPort> newAbleNodes) {
        // Action: add node
        for (HostAndPort node : newAbleNodes) {
            // Runs on the monitor thread. A new node's pool goes into nodePoolMap before the node
            // joins ableNodes, so a caller that picks the node finds its pool.
            if (!ableNodes.contains(node)) {
                VNodePool nodePool = new VNodePool(node, config4Node);
                nodePoolMap.put(node, nodePool);
                ableNodes.add(node);
                logger.info("add VnodePool " + nodePool + " to VnodePoolMap: ");
            }
        }
        // Action: remove node
        List<HostAndPort> removeNode = new ArrayList<HostAndPort>();
        // Removals are collected first so that ableNodes is not changed while it is being
        // iterated.
        for (HostAndPort node : ableNodes) {
            if (!newAbleNodes.contains(node)) {
                removeNode.add(node);
                logger.info("remove VNode " + removeNode + " From VAbleNodes: ");
            }
        }
        for (HostAndPort node : removeNode) {
            // The node leaves ableNodes before its pool is closed and unmapped; a caller that had
            // already picked it fails with CtgJedisPoolException, and getResource retries once.
            ableNodes.remove(node);
            VNodePool nodePool = nodePoolMap.get(node);
            if (nodePool != null) {
                nodePool.close();
            }
            nodePoolMap.remove(node);
            logger.info("remove VNode " + node + " From VnodePoolMap: ");
        }
        logger.debug("updateVAbleNodes: " + ableNodes);

        if (config.isMonitorLog()) {
            logger.info("VnodePoolMap: " + nodePoolMap.size() + "->" + nodePoolMap);
        }
    }

    /**
     * Sums only positive per-pool counts. A pool removed by the monitor during the loop reads as
     * null and is skipped, so the total is a snapshot rather than an exact figure.
     */
    public int getNumActive() {
        int numActive = 0;
        for (HostAndPort node : nodePoolMap.keySet()) {
            VNodePool nodePool = nodePoolMap.get(node);
            if (nodePool != null && nodePool.getNumActive() > 0) {
                numActive += nodePool.getNumActive();
            }
        }
        return numActive;
    }

    /**
     * Same summing rule as getNumActive, applied to idle connections.
     */
    public int getNumIdle() {
        int numIdle = 0;
        for (HostAndPort node : nodePoolMap.keySet()) {
            VNodePool nodePool = nodePoolMap.get(node);
            if (nodePool != null && nodePool.getNumIdle() > 0) {
                numIdle += nodePool.getNumIdle();
            }
        }
        return numIdle;
    }

    /**
     * Same summing rule as getNumActive, applied to threads waiting for a connection.
     */
    public int getNumWaiters() {
        int numWaiters = 0;
        for (HostAndPort node : nodePoolMap.keySet()) {
            VNodePool nodePool = nodePoolMap.get(node);
            if (nodePool != null && nodePool.getNumWaiters() > 0) {
                numWaiters += nodePool.getNumWaiters();
            }
        }
        return numWaiters;
    }
}
