package com.privevik.itrdc.cache.vjedis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privevik.itrdc.cache.pool.Constant;
import com.privevik.itrdc.cache.vjedis.jedis.BinaryClient;
import com.privevik.itrdc.cache.vjedis.jedis.HostAndPort;
import com.privevik.itrdc.cache.vjedis.jedis.Pipeline;
import com.privevik.itrdc.cache.vjedis.jedis.Response;
import com.privevik.itrdc.cache.vjedis.jedis.Tuple;
import com.privevik.itrdc.cache.vjedis.jedis.exceptions.JedisDataException;
import com.privevik.itrdc.cache.vjedis.pool.CtgVJedisPool;
import com.privevik.itrdc.cache.vjedis.pool.CtgVJedisPoolConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.AccessNode;
import stubs.CommandLayer;

class VProxyJedisTest {

    /**
     * Filled in start() with both nodes' addresses and handed to the stubs, so GETACCESSLIST
     * returns both.
     */
    static final List<String> ACCESS_LIST = new ArrayList<>();
    static AccessNode first;
    static AccessNode second;
    static VProxyJedis jedis;

    @BeforeAll
    static void start() throws Exception {
        CommandLayer.Settings settings = new CommandLayer.Settings("127.0.0.1", 6379, "pw", Map.of("vgroup", 4),
                ACCESS_LIST);
        first = new AccessNode(0, settings);
        second = new AccessNode(0, settings);
        ACCESS_LIST.add("127.0.0.1:" + first.getPort());
        ACCESS_LIST.add("127.0.0.1:" + second.getPort());
        // The shared connection talks to the first node only; select(4) picks vgroup's database by
        // number.
        jedis = new VProxyJedis("127.0.0.1", first.getPort());
        jedis.auth("pw");
        jedis.select(4);
    }

    @AfterAll
    static void stop() throws Exception {
        jedis.close();
        first.close();
        second.close();
    }

    @BeforeEach
    void clear() {
        for (String key : jedis.keys("v:*")) {
            jedis.del(key);
        }
        // Deleting the matching __version: keys as well keeps versions from carrying over between
        // tests.
        for (String key : jedis.keys("__version:v:*")) {
            jedis.del(key);
        }
    }

    @Test
    void poolLendsFromEachNodeInTurnOnTheGroupsDatabase() throws Exception {
        CtgVJedisPoolConfig config = new CtgVJedisPoolConfig(new ArrayList<>(List.of(
                new HostAndPort("127.0.0.1", first.getPort()), new HostAndPort("127.0.0.1", second.getPort()))))
                .setPassword("pw").setDatabase("vgroup").setPeriod(100);
        CtgVJedisPool pool = new CtgVJedisPool(config);
        try {
            Set<Integer> ports = new HashSet<>();
            long deadline = System.currentTimeMillis() + 10000;
            // Borrows until both nodes' ports have been seen or 10 s pass, pausing 20 ms between
            // loans.
            while (ports.size() < 2 && System.currentTimeMillis() < deadline) {
                VProxyJedis lent = pool.getResource();
                ports.add(lent.getClient().getPort());
                assertEquals(4L, lent.getDB().longValue());
                // After the first loop the key already has a version, yet each write with version
                // 0 is expected to succeed.
                lent.vset("v:pool", "p", 0);
                lent.close();
                Thread.sleep(20);
            }
            assertEquals(Set.of(first.getPort(), second.getPort()), ports);
            // Read back through the shared connection on database 4, so writes through either node
            // land in the same Redis.
            assertEquals("p", jedis.get("v:pool"));
        } finally {
            pool.close();
        }
    }

    @Test
    void stringsCarryTheirVersion() throws Exception {
        assertEquals("OK", jedis.vset("v:s", "a", 0));
        VersionResult<String> read = jedis.vget("v:s");
        assertEquals("a", read.getValue());
        // Version trace for v:s: vset gives 1, vappend with 1 gives 2, vsetrange with 2 gives 3,
        // vgetSet gives 4.
        assertEquals(1L, read.getVersion());
        assertEquals(3L, jedis.vappend("v:s", "bc", 1).longValue());
        // Version 1 is stale once vappend made it 2, so this write throws and the value stays abc.
        assertThrows(JedisDataException.class, () -> jedis.vset("v:s", "x", 1));
        assertEquals("abc", jedis.vget("v:s").getValue());
        assertEquals(3L, jedis.vstrlen("v:s").getValue().longValue());
        assertEquals("bc", jedis.vgetrange("v:s", 1, -1).getValue());
        assertEquals(3L, jedis.vsetrange("v:s", 0, "A", 2).longValue());
        VersionResult<String> old = jedis.vgetSet("v:s", "new", 0);
        assertEquals("Abc", old.getValue());
        // The old value comes back with version 4, the same as version() reads afterwards.
        assertEquals(4L, old.getVersion());
        assertEquals(4L, jedis.version("v:s").longValue());

        // v:n: vincr on a new key gives value 1 at version 1, vincrBy with 1 gives 11 at 2, vdecr
        // with 2 gives 10.
        assertEquals(1L, jedis.vincr("v:n", 0).longValue());
        assertEquals(11L, jedis.vincrBy("v:n", 10, 1).longValue());
        assertEquals(10L, jedis.vdecr("v:n", 2).longValue());
        assertEquals(1L, jedis.vsetnx("v:nx", "1", 0).longValue());
        // A refused vsetnx returns 0 and leaves the version at 1.
        assertEquals(0L, jedis.vsetnx("v:nx", "2", 0).longValue());
        assertEquals(1L, jedis.version("v:nx").longValue());
        assertEquals("OK", jedis.vsetex("v:ex", 100, "e", 0));
        assertTrue(jedis.vttl("v:ex").getValue() > 0);
        assertEquals(1L, jedis.vpersist("v:ex", 0).longValue());
        // After vpersist the key has no expiry, shown as -1.
        assertEquals(-1L, jedis.vpttl("v:ex").getValue().longValue());
        assertEquals(1L, jedis.vpexpire("v:ex", 100000, 0).longValue());
        assertEquals(1L, jedis.vexpire("v:ex", 200, 0).longValue());
        assertEquals("string", jedis.vtype("v:ex").getValue());
        assertEquals(1L, jedis.vexists("v:ex").getValue().longValue());

        // v:ex had four writes, vsetex, vpersist, vpexpire and vexpire, so 4 is its version and
        // the renamed key reads 5.
        assertEquals("OK", jedis.vrename("v:ex", "v:moved", 4));
        assertEquals(5L, jedis.version("v:moved").longValue());
        assertEquals(1L, jedis.vdel("v:moved", 5).longValue());
        // After vdel the key reads version 0 and vget returns null, not a VersionResult.
        assertEquals(0L, jedis.version("v:moved").longValue());
        assertNull(jedis.vget("v:moved"));
    }

    @Test
    void aPipelineAfterAVersionCommandGetsEachReply() {
        jedis.vset("v:p", "a", 0);
        // Runs a pipeline on the same connection right after a version command and checks that
        // replies still pair up with the pipelined commands.
        Pipeline pipeline = jedis.pipelined();
        pipeline.get("v:p");
        Response<String> second = pipeline.get("v:p");
        pipeline.sync();
        assertEquals("a", second.get());
    }

    @Test
    void hashesCarryTheirVersion() throws Exception {
        assertEquals("OK", jedis.vhmset("v:h", Map.of("a", "1", "b", "2"), 0));
        assertEquals(1L, jedis.vhset("v:h", "c", "3", 1).longValue());
        assertThrows(JedisDataException.class, () -> jedis.vhset("v:h", "d", "4", 1));
        // vhsetnx on existing field c returns 0, and vhgetAll still reads version 2 (vhmset gave
        // 1, vhset 2).
        assertEquals(0L, jedis.vhsetnx("v:h", "c", "x", 2).longValue());
        VersionResult<Map<String, String>> all = jedis.vhgetAll("v:h");
        assertEquals(Map.of("a", "1", "b", "2", "c", "3"), all.getValue());
        assertEquals(2L, all.getVersion());
        assertEquals("2", jedis.vhget("v:h", "b").getValue());
        assertEquals(List.of("1", "3"), jedis.vhmget("v:h", "a", "c").getValue());
        assertEquals(11L, jedis.vhincrBy("v:h", "a", 10, 2).longValue());
        assertEquals(1L, jedis.vhexists("v:h", "a").getValue().longValue());
        assertEquals(Set.of("a", "b", "c"), jedis.vhkeys("v:h").getValue());
        assertEquals(Set.of("11", "2", "3"), new HashSet<>(jedis.vhvals("v:h").getValue()));
        // vhincrBy left version 3, so vhdel with 3 removes b.
        assertEquals(1L, jedis.vhdel("v:h", 3, "b").longValue());
        assertEquals(2L, jedis.vhlen("v:h").getValue().longValue());
        // With two fields left, one scan batch covers the hash and ends with cursor 0.
        ScanResult<Map.Entry<byte[], byte[]>> scan = jedis.vhscan("v:h", "0");
        assertEquals("0", scan.getStringCursor());
        assertEquals(2, scan.getResult().size());
    }

    @Test
    void listsCarryTheirVersion() throws Exception {
        assertEquals(2L, jedis.vrpush("v:l", 0, "b", "c").longValue());
        // v:l versions: vrpush gives 1, vlpush with 1 gives 2; each later write passes the current
        // version, up to vltrim with 7.
        assertEquals(3L, jedis.vlpush("v:l", 1, "a").longValue());
        assertThrows(JedisDataException.class, () -> jedis.vlpush("v:l", 1, "z"));
        VersionResult<List<byte[]>> range = jedis.vlrange("v:l", 0, -1);
        assertEquals(List.of("a", "b", "c"), range.getValue().stream().map(String::new).toList());
        assertEquals(2L, range.getVersion());
        assertEquals("b", jedis.vlindex("v:l", 1).getValue());
        assertEquals("OK", jedis.vlset("v:l", 1, "B", 2));
        // Inserting b2 after B makes four elements.
        assertEquals(4L, jedis.vlinsert("v:l", BinaryClient.LIST_POSITION.AFTER, "B", "b2", 3).longValue());
        assertEquals(1L, jedis.vlrem("v:l", 0, "b2", 4).longValue());
        assertEquals("a", jedis.vlpop("v:l", 5));
        assertArrayEquals("c".getBytes(), jedis.vrpop("v:l", 6));
        assertEquals("OK", jedis.vltrim("v:l", 0, 0, 7));
        assertEquals(1L, jedis.vllen("v:l").getValue().longValue());
    }

    @Test
    void setsAndSortedSetsCarryTheirVersion() throws Exception {
        assertEquals(3L, jedis.vsadd("v:set", 0, "a", "b", "c").longValue());
        assertEquals(1L, jedis.vsrem("v:set", 1, "c").longValue());
        assertEquals(Set.of("a", "b"), jedis.vsmembers("v:set").getValue());
        assertEquals(2L, jedis.vscard("v:set").getValue().longValue());
        assertTrue(jedis.vsismember("v:set", "a").getValue());
        // A miss still reports the set's version, 2 after vsadd and vsrem.
        assertEquals(2L, jedis.vsismember("v:set", "zz").getVersion());

        // v:z versions: vzadd gives 1, vzadd with 1 gives 2, then vzincrby 3, vzrem 4,
        // vzremrangeByRank 5, vzremrangeByScore 6.
        assertEquals(3L, jedis.vzadd("v:z", Map.of("a", 1.0, "b", 2.0, "c", 3.0), 0).longValue());
        assertEquals(1L, jedis.vzadd("v:z", 4.0, "d", 1).longValue());
        assertEquals(new LinkedHashSet<>(List.of("a", "b")), jedis.vzrange("v:z", 0, 1).getValue());
        assertEquals(new LinkedHashSet<>(List.of(new Tuple("a", 1.0))), jedis.vzrangeWithScores("v:z", 0, 0).getValue());
        assertEquals(Set.of("b", "c"), jedis.vzrangeByScore("v:z", 2, 3).getValue());
        // Scores 2 to 4 match b, c and d; offset 1 and count 1 keep c.
        assertEquals(Set.of("c"), jedis.vzrangeByScore("v:z", 2, 4, 1, 1).getValue());
        assertEquals(new LinkedHashSet<>(List.of(new Tuple("d", 4.0))),
                jedis.vzrangeByScoreWithScores("v:z", 3, 5, 1, 1).getValue());
        assertEquals(5.0, jedis.vzincrby("v:z", 1, "d", 2));
        assertEquals(5.0, jedis.vzscore("v:z", "d").getValue());
        assertEquals(4L, jedis.vzcard("v:z").getValue().longValue());
        // d is now 5.0, so scores 1 to 2 count a and b.
        assertEquals(2L, jedis.vzcount("v:z", 1, 2).getValue().longValue());
        assertEquals(1L, jedis.vzrem("v:z", 3, "a").longValue());
        assertEquals(1L, jedis.vzremrangeByRank("v:z", 0, 0, 4).longValue());
        // After a is removed and then b by rank 0, score 3 removes c.
        assertEquals(1L, jedis.vzremrangeByScore("v:z", 3, 3, 5).longValue());
        assertEquals(6L, jedis.version("v:z").longValue());
    }

    @Test
    void accessListMonitorSinkAndLocks() throws Exception {
        // The reply lists both nodes in the order they were added.
        assertEquals(ACCESS_LIST, jedis.getAccessList());
        assertEquals("OK", jedis.sinkMonitor("v:monitor", Map.of("GET:count", "3")));
        // The sunk field is stored as a plain hash field in Redis.
        assertEquals("3", jedis.hget("v:monitor", "GET:count"));

        // A second connection, on the second node and database 4, shares the lock key with the
        // first.
        VProxyJedis other = new VProxyJedis("127.0.0.1", second.getPort());
        try {
            other.auth("pw");
            other.select(4);
            jedis.forceunlock("vjob");
            jedis.lock("vjob", "A", 10000, 100);
            // Held by A through the first node, the lock is refused to B on the other node with
            // errorCode:e15.
            JedisDataException taken = assertThrows(JedisDataException.class, () -> other.lock("vjob", "B", 10000, 100));
            assertEquals("errorCode:e15", taken.getMessage());
            jedis.unlock("vjob", "A");
            other.lock("g", "vjob", "B", 10000);
            // The lock key under Constant.DEFAULT_LOCK_PRE holds B's value.
            assertEquals("B", jedis.get(Constant.DEFAULT_LOCK_PRE + "vjob"));
            other.forceunlock("vjob");
        } finally {
            other.close();
        }
    }

    @Test
    void staleVersionsMissingKeysAndWrongTypes() throws Exception {
        jedis.vset("v:e", "1", 0);
        // Version 5 doesn't match the key's 1: the error starts with errorCode:e12 and the value
        // stays 1.
        JedisDataException stale = assertThrows(JedisDataException.class, () -> jedis.vincr("v:e", 5));
        assertTrue(stale.getMessage().startsWith("errorCode:e12"));
        assertEquals("1", jedis.get("v:e"));
        // Missing keys give null results, not a VersionResult with an empty value.
        assertNull(jedis.vget("v:missing"));
        assertNull(jedis.vhgetAll("v:missing"));
        assertNull(jedis.vexists("v:missing"));
        jedis.hset("v:hash", "f", "1");
        // Versioned reads and writes on a hash key made with plain hset throw.
        assertThrows(JedisDataException.class, () -> jedis.vget("v:hash"));
        assertThrows(JedisDataException.class, () -> jedis.vincr("v:hash", 0));
    }
}
