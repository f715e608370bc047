package com.privevik.itrdc.cache.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privevik.itrdc.cache.monitor.MonitorWorkerPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisDataException;
import stubs.AccessNode;
import stubs.CommandLayer;

class CtgJedisPoolTest {

    /**
     * Group group1 maps to database 3, which groupNameSelectsTheGroupsDatabase reads back.
     */
    static final Map<String, Integer> GROUPS = Map.of("group1", 3);

    final List<AccessNode> started = new ArrayList<>();
    final List<String> accessList = new ArrayList<>();
    CtgJedisPool pool;

    CommandLayer.Settings settings() {
        // Passes the accessList object itself, with the Redis address and the password pw the
        // stubs use.
        return new CommandLayer.Settings("127.0.0.1", 6379, "pw", GROUPS, accessList);
    }

    /** Starts n access nodes that all answer GETACCESSLIST with the nodes started so far. */
    List<HostAndPort> nodes(int n) throws Exception {
        List<HostAndPort> nodes = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Port 0 is given and getPort() is read back afterwards for the node's actual port.
            AccessNode node = new AccessNode(0, settings());
            started.add(node);
            accessList.add("127.0.0.1:" + node.getPort());
            nodes.add(new HostAndPort("127.0.0.1", node.getPort()));
        }
        return nodes;
    }

    CtgJedisPoolConfig config(List<HostAndPort> nodes) {
        return new CtgJedisPoolConfig(nodes).setPassword("pw").setDatabase(2).setPeriod(100);
    }

    Set<Integer> portsLent(int times) throws Exception {
        // Each connection is closed right after its port is noted, so the pool gets it back before
        // the next loan.
        Set<Integer> ports = new HashSet<>();
        for (int i = 0; i < times; i++) {
            ProxyJedis jedis = pool.getResource();
            ports.add(jedis.getClient().getPort());
            jedis.close();
        }
        return ports;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 10 s, then checks once more so a condition still false fails
        // the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    boolean lendsFrom(Set<Integer> ports) {
        try {
            // Borrows twice as many connections as there are ports; the sets are equal only if
            // every expected node was lent and no other, e.g. 3 ports need 6 loans covering
            // exactly those 3. Any exception counts as not yet, so waitFor keeps polling.
            return portsLent(ports.size() * 2).equals(ports);
        } catch (Exception e) {
            return false;
        }
    }

    /** The pool's list of live nodes, which only the monitor changes. */
    @SuppressWarnings("unchecked")
    Set<HostAndPort> liveNodes() {
        try {
            // Reads the private ableNodes list by reflection.
            Field field = CtgJedisPool.class.getDeclaredField("ableNodes");
            field.setAccessible(true);
            List<HostAndPort> ableNodes = (List<HostAndPort>) field.get(pool);
            // Copies while holding the list's own lock, so a writer locking the same list can't
            // change it mid-copy.
            synchronized (ableNodes) {
                return new HashSet<>(ableNodes);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @AfterEach
    void stop() throws Exception {
        // pool stays null when construction threw, and a test that closes the pool itself sets it
        // to null.
        if (pool != null) {
            pool.close();
        }
        for (AccessNode node : started) {
            node.close();
        }
    }

    @Test
    void lendsFromEveryLiveNodeInTurnAndTakesConnectionsBack() throws Exception {
        List<HostAndPort> nodes = nodes(3);
        // The pool below gets a fresh config, so maxIdle 0 here leaves its idle connections in
        // place, which the idle count check further down needs.
        config(nodes).getPoolConfig().setMaxIdle(0); // another config's limits are its own
        pool = new CtgJedisPool(config(nodes));
        Set<Integer> all = Set.of(nodes.get(0).getPort(), nodes.get(1).getPort(), nodes.get(2).getPort());
        // Waits until loans reach all three nodes, which also leaves idle connections on each.
        waitFor(() -> lendsFrom(all));

        ProxyJedis jedis = pool.getResource();
        assertEquals(1, pool.getNumActive());
        // The lent connection is on database 2, as config sets.
        assertEquals(2L, jedis.getDB().longValue());
        assertEquals("OK", jedis.set("pool:k", "v"));
        assertEquals("v", jedis.get("pool:k"));
        assertEquals(1L, jedis.del("pool:k"));
        jedis.close();
        assertEquals(0, pool.getNumActive());
        // The warm-up loans left idle connections on each of the three nodes.
        assertTrue(pool.getNumIdle() >= 3);
        try (Jedis redis = new Jedis("127.0.0.1", 6379)) {
            // The real Redis, on database 2, no longer has the key the lent connection deleted.
            redis.select(2);
            assertFalse(redis.exists("pool:k"));
        }
    }

    @Test
    void groupNameSelectsTheGroupsDatabase() throws Exception {
        // setDatabase(-1) and then the group name: the pool takes group1's database, 3.
        pool = new CtgJedisPool(config(nodes(1)).setDatabase(-1).setDatabase("group1"));
        ProxyJedis jedis = pool.getResource();
        try {
            assertEquals(3L, jedis.getDB().longValue());
            assertEquals(3L, jedis.select("group1").longValue());
            jedis.set("pool:group", "g");
        } finally {
            jedis.close();
        }
        try (Jedis redis = new Jedis("127.0.0.1", 6379)) {
            redis.select(3);
            assertEquals("g", redis.get("pool:group"));
        }
    }

    @Test
    void locksGoToOneHolderAtATime() throws Exception {
        pool = new CtgJedisPool(config(nodes(1)));
        ProxyJedis first = pool.getResource();
        ProxyJedis second = pool.getResource();
        try {
            // Clears any lock left over before A takes it.
            first.forceunlock("job");
            first.lock("job", "A", 10000);
            // B can't take the lock A holds; the test expects errorCode:e15 as the message.
            JedisDataException taken = assertThrows(JedisDataException.class, () -> second.lock("job", "B", 10000, 100));
            assertEquals("errorCode:e15", taken.getMessage());
            // An unlock by B, who does not hold the lock, leaves A's value in the lock key.
            second.unlock("job", "B");
            assertEquals("A", first.get(Constant.DEFAULT_LOCK_PRE + "job"));

            // A releases from another thread while second.lock runs, and B ends up holding the
            // lock.
            Thread releaser = new Thread(() -> first.unlock("job", "A"));
            releaser.start();
            second.lock("job", "B", 300);
            releaser.join();
            assertEquals("B", second.get(Constant.DEFAULT_LOCK_PRE + "job"));
            long start = System.currentTimeMillis();
            // A's attempt while B holds the lock takes at least 100 ms before it returns.
            first.lock("job", "A", 10000, 5000);
            assertTrue(System.currentTimeMillis() - start >= 100);

            first.forceunlock("job");
            // setpxnx sets only a missing key: OK the first time, null the second while the key
            // still exists.
            assertEquals("OK", second.setpxnx("pool:px", "1", 200));
            assertNull(second.setpxnx("pool:px", "2", 200));
        } finally {
            first.close();
            second.close();
        }
    }

    @Test
    void aTimedLockEndsWhenItsNodeIsGone() throws Exception {
        pool = new CtgJedisPool(config(nodes(1)));
        ProxyJedis jedis = pool.getResource();
        // The only node is closed after the connection is lent.
        started.get(0).close();
        // The timed lock must end with errorCode:e4 within 5 s instead of waiting on the gone
        // node.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertEquals("errorCode:e4",
                assertThrows(JedisDataException.class, () -> jedis.lock("job", "A", 10000, 200)).getMessage()));
    }

    @Test
    void monitorDropsAStoppedNodeAndAddsItBack() throws Exception {
        List<HostAndPort> nodes = nodes(2);
        pool = new CtgJedisPool(config(nodes));
        // Node B's port, reused when B is started again below.
        int b = nodes.get(1).getPort();
        waitFor(() -> liveNodes().equals(Set.copyOf(nodes)));
        started.get(1).close();
        // Once stopped, B drops out of the live list.
        waitFor(() -> liveNodes().equals(Set.of(nodes.get(0))));
        // A new stub on B's old port makes B reachable again, and the monitor adds it back.
        started.add(new AccessNode(b, settings()));
        waitFor(() -> liveNodes().equals(Set.copyOf(nodes)));
    }

    @Test
    void aNodeOnlyTheAccessListNamesIsAdded() throws Exception {
        List<HostAndPort> nodes = nodes(3);
        // The config names only the first two nodes; the third is reached only through accessList,
        // which names all three.
        pool = new CtgJedisPool(config(new ArrayList<>(nodes.subList(0, 2))));
        Set<Integer> all = Set.of(nodes.get(0).getPort(), nodes.get(1).getPort(), nodes.get(2).getPort());
        waitFor(() -> lendsFrom(all));
    }

    @Test
    void aNodeTheAccessListPutsInPlaceOfAnotherIsUsed() throws Exception {
        List<HostAndPort> nodes = nodes(3);
        // The access list now names nodes 0 and 2 while the config names 0 and 1; node 1 keeps
        // running, yet the live list becomes 0 and 2.
        accessList.remove(1);
        pool = new CtgJedisPool(config(new ArrayList<>(nodes.subList(0, 2))));
        waitFor(() -> liveNodes().equals(Set.of(nodes.get(0), nodes.get(2))));
    }

    @Test
    void monitorWorkerUploadsEachNodesSumsUntilThePoolCloses() throws Exception {
        List<HostAndPort> nodes = nodes(1);
        pool = new CtgJedisPool(config(nodes).setMonitorLog(false));
        String url = "127.0.0.1:" + nodes.get(0).getPort();
        ProxyJedis jedis = pool.getResource();
        try {
            jedis.set("pool:m", "text");
            // INCR on a text value fails, giving an error for the monitor to count besides the
            // SET.
            assertThrows(JedisDataException.class, () -> jedis.incr("pool:m"));
        } finally {
            jedis.close();
        }
        try (Jedis redis = new Jedis("127.0.0.1", 6379)) {
            // Waits until the worker's upload reaches the real Redis hash, with fields for SET's
            // count and INCR's e5 error.
            waitFor(() -> redis.hexists(MonitorWorkerPool.MONITOR_KEY, "INCR:error:e5")
                    && redis.hexists(MonitorWorkerPool.MONITOR_KEY, "SET:count"));
        }
        assertTrue(MonitorWorkerPool.getMonitorWorker(url) != null);
        // Closing the pool removes the node's worker from MonitorWorkerPool; pool is then nulled
        // so @AfterEach doesn't close it again.
        pool.close();
        assertNull(MonitorWorkerPool.getMonitorWorker(url));
        pool = null;
    }

    @Test
    void noReachableNodeAtStartFails() throws Exception {
        List<HostAndPort> nodes = nodes(2);
        // Every node is stopped before the pool is built, so none is reachable at start.
        for (AccessNode node : started) {
            node.close();
        }
        assertThrows(CtgJedisPoolException.class, () -> new CtgJedisPool(config(nodes)));
    }
}
