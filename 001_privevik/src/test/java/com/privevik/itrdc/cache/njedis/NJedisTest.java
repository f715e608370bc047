/*
 * Runs NJedis commands through a FrameProxy in front of the Redis at NPipelineTest.REDIS and
 * checks both the replies and, through a CommandLayer straight to Redis, what Redis actually
 * holds. One NJedis, proxy and CommandLayer are built once and shared by all tests and closed
 * after the last one. Each call goes through j(), which gives it a new header first. Each test
 * clears its own keys first, so leftovers from earlier runs do not change its counts.
 */
package com.privevik.itrdc.cache.njedis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privevik.itrdc.cache.myjedis.jedis.ScanParams;
import com.privevik.itrdc.cache.myjedis.jedis.ScanResult;
import com.privevik.itrdc.cache.myjedis.jedis.SortingParams;
import com.privevik.itrdc.cache.myjedis.jedis.Tuple;
import com.privevik.itrdc.cache.myjedis.jedis.exceptions.JedisDataException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.CommandLayer;
import stubs.FrameProxy;
import stubs.Resp;

class NJedisTest {

    static FrameProxy proxy;
    static CommandLayer redis;
    static NJedis jedis;

    @BeforeAll
    static void start() throws Exception {
        // The proxy is created with port 0 and its port is then read back with getPort, so NJedis
        // connects to whatever port the proxy ended up on.
        proxy = new FrameProxy(0, NPipelineTest.REDIS);
        redis = new CommandLayer(NPipelineTest.REDIS);
        jedis = new NJedis("127.0.0.1", proxy.getPort(), 5);
    }

    @AfterAll
    static void stop() throws Exception {
        jedis.close();
        proxy.close();
        redis.close();
    }

    /** Every NJedis call needs its own header. */
    static NJedis j() {
        jedis.setCurrentHeader(new Nheader("TestGroupNode"));
        return jedis;
    }

    static Object redis(String... args) throws Exception {
        // Sends the arguments to Redis without going through the proxy, so checks made here do not
        // depend on the code under test, and turns a bulk reply into a String to compare with
        // string values.
        Object reply = redis.redis(Arrays.stream(args).map(Resp::bytes).toList());
        return reply instanceof byte[] ? new String((byte[]) reply) : reply;
    }

    static void clear(String... keys) throws Exception {
        // Builds DEL followed by all the keys, so one command removes every key a test is about to
        // use.
        String[] del = new String[keys.length + 1];
        del[0] = "DEL";
        System.arraycopy(keys, 0, del, 1, keys.length);
        redis(del);
    }

    @Test
    void proxyTestMainPrintsItsReplies() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The proxy on port 9090 lives only for the try block, which covers the ProxyTest.main
        // run.
        try (FrameProxy onDefaultPort = new FrameProxy(9090, NPipelineTest.REDIS)) {
            System.setErr(new PrintStream(buffer, true));
            ProxyTest.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        // Lines with INFO are skipped, and the first three remaining lines on standard error must
        // be the replies main printed, in order.
        assertEquals(List.of("OK", "111111", "OK"), buffer.toString().lines().filter(l -> !l.contains("INFO")).limit(3).toList());
        assertEquals("111111", redis("GET", "key123"));
    }

    @Test
    void stringsKeysAndExpiry() throws Exception {
        clear("nj:s", "nj:n", "nj:t", "nj:px");
        assertEquals("OK", j().set("nj:s", "hello"));
        assertEquals("hello", j().get("nj:s"));
        // "hello" plus " world" is 11 characters, and the range from 6 to -1 (the end) is "world".
        assertEquals(11L, j().append("nj:s", " world"));
        assertEquals("world", j().getrange("nj:s", 6, -1));
        // The missing counter starts at 0: incrBy 3 gives 3, decr gives 2, and adding 0.5 gives
        // 2.5, which mget then returns as the string "2.5".
        assertEquals(3L, j().incrBy("nj:n", 3));
        assertEquals(2L, j().decr("nj:n"));
        assertEquals(2.5, j().incrByFloat("nj:n", 0.5));
        assertEquals(List.of("hello world", "2.5"), j().mget("nj:s", "nj:n"));
        assertEquals("OK", j().setex("nj:t", 100, "x"));
        assertTrue(j().ttl("nj:t") > 0);
        // persist returns 1 because the key had an expiry, and ttl then gives -1, Redis's value
        // for a key with no expiry.
        assertEquals(1L, j().persist("nj:t"));
        assertEquals(-1L, j().ttl("nj:t"));
        assertEquals("string", j().type("nj:t"));
        assertEquals(1L, j().setpxnx("nj:px", "a", 100000));
        // The second setpxnx returns 0 because the key exists, and the direct GET shows the first
        // value "a" was kept.
        assertEquals(0L, j().setpxnx("nj:px", "b", 100000));
        assertEquals("a", redis("GET", "nj:px"));
        assertEquals(2L, j().del("nj:t", "nj:px"));
        assertFalse(j().exists("nj:t"));
    }

    @Test
    void hashesListsAndBlockingPops() throws Exception {
        clear("nj:h", "nj:l", "nj:l2");
        assertEquals("OK", j().hmset("nj:h", Map.of("a", "1", "b", "2")));
        assertEquals(Map.of("a", "1", "b", "2"), j().hgetAll("nj:h"));
        // Field a holds "1", so adding 10 gives 11.
        assertEquals(11L, j().hincrBy("nj:h", "a", 10));
        // A missing field comes back as null in its place in the list; Arrays.asList is used
        // because List.of does not accept null.
        assertEquals(Arrays.asList("11", null), j().hmget("nj:h", "a", "zz"));
        assertEquals(Set.of("a", "b"), j().hkeys("nj:h"));
        assertEquals(1L, j().hdel("nj:h", "b"));
        assertEquals(1L, redis("HLEN", "nj:h"));

        assertEquals(3L, j().rpush("nj:l", "a", "b", "c"));
        assertEquals(List.of("a", "b", "c"), j().lrange("nj:l", 0, -1));
        assertEquals("OK", j().lset("nj:l", 1, "B"));
        // rpoplpush moves the tail "c" to nj:l2, which leaves a, B in nj:l for the two pops below.
        assertEquals("c", j().rpoplpush("nj:l", "nj:l2"));
        assertEquals(List.of("nj:l", "a"), j().blpop(1, "nj:l"));
        assertEquals(List.of("nj:l", "B"), j().brpop(1, "nj:l"));
        long start = System.currentTimeMillis();
        // With the list empty, blpop waits out its 1-second timeout and returns null; the 900 ms
        // floor checks that it really blocked instead of returning at once.
        assertNull(j().blpop(1, "nj:l"));
        assertTrue(System.currentTimeMillis() - start >= 900);
    }

    @Test
    void setsAndSortedSets() throws Exception {
        clear("nj:set", "nj:set2", "nj:z", "nj:lex");
        assertEquals(3L, j().sadd("nj:set", "a", "b", "c"));
        assertEquals(2L, j().sadd("nj:set2", "b", "c"));
        assertEquals(Set.of("b", "c"), j().sinter("nj:set", "nj:set2"));
        assertEquals(Set.of("a"), j().sdiff("nj:set", "nj:set2"));
        assertTrue(j().sismember("nj:set", "a"));

        assertEquals(3L, j().zadd("nj:z", Map.of("a", 1.0, "b", 2.0, "c", 3.0)));
        // Scores 2 to 3 include both ends, giving b and c in score order; a LinkedHashSet is
        // expected so the order is part of the check.
        assertEquals(new LinkedHashSet<>(List.of("b", "c")), j().zrangeByScore("nj:z", 2, 3));
        // "(1" excludes score 1, and offset 0 with count 1 keeps only the first of b, c, that is
        // b.
        assertEquals(Set.of("b"), j().zrangeByScore("nj:z", "(1", "+inf", 0, 1));
        assertEquals(new LinkedHashSet<>(List.of(new Tuple("c", 3.0), new Tuple("b", 2.0))),
                j().zrevrangeByScoreWithScores("nj:z", 3, 2));
        assertEquals(new LinkedHashSet<>(List.of(new Tuple("a", 1.0))), j().zrangeWithScores("nj:z", 0, 0));
        assertEquals(4.0, j().zincrby("nj:z", 2, "b"));
        // After b goes from 2 to 4 the order is a(1), c(3), b(4), so b's rank from 0 is 2.
        assertEquals(2L, j().zrank("nj:z", "b"));

        assertEquals(3L, j().zadd("nj:lex", Map.of("a", 0.0, "b", 0.0, "c", 0.0)));
        // With all scores equal, members order by bytes; "-" to "[b" takes a and b, the bracket
        // making b inclusive.
        assertEquals(new LinkedHashSet<>(List.of("a", "b")), j().zrangeByLex("nj:lex", "-", "[b"));
        assertEquals(new LinkedHashSet<>(List.of("c", "b")), j().zrevrangeByLex("nj:lex", "+", "[b"));
        // In reverse order the members are c, b, a, so offset 1 with count 1 gives b.
        assertEquals(Set.of("b"), j().zrevrangeByLex("nj:lex", "+", "-", 1, 1));
        // "[a" to "[b" removes a and b, leaving only c, which the direct ZCARD of 1 confirms.
        assertEquals(2L, j().zremrangeByLex("nj:lex", "[a", "[b"));
        assertEquals(1L, redis("ZCARD", "nj:lex"));
    }

    @Test
    void scansSortAndScripts() throws Exception {
        clear("nj:scan:h", "nj:scan:s", "nj:scan:z", "nj:sort");
        redis("HSET", "nj:scan:h", "f1", "v1", "f2", "v2");
        redis("SADD", "nj:scan:s", "m1", "m2");
        redis("ZADD", "nj:scan:z", "1", "m1");
        ScanResult<Map.Entry<String, String>> hscan = j().hscan("nj:scan:h", "0");
        assertEquals(2, hscan.getResult().size());
        assertEquals(Set.of("m1", "m2"), new java.util.HashSet<>(j().sscan("nj:scan:s", "0").getResult()));
        assertEquals(List.of(new Tuple("m1", 1.0)), j().zscan("nj:scan:z", "0").getResult());
        // The assertion expects all three matching keys from a single call starting at cursor 0,
        // which the count of 1000 is set for.
        ScanResult<String> scan = j().scan("0", new ScanParams().match("nj:scan:*").count(1000));
        assertEquals(Set.of("nj:scan:h", "nj:scan:s", "nj:scan:z"), new java.util.HashSet<>(scan.getResult()));

        redis("RPUSH", "nj:sort", "3", "1", "2");
        // Plain sort orders the list elements as numbers, 3, 1, 2 becoming 1, 2, 3; desc with
        // limit 0, 2 keeps the first two of 3, 2, 1.
        assertEquals(List.of("1", "2", "3"), j().sort("nj:sort"));
        assertEquals(List.of("3", "2"), j().sort("nj:sort", new SortingParams().desc().limit(0, 2)));

        assertEquals(List.of("nj:sort", "x"), j().eval("return {KEYS[1], ARGV[1]}", List.of("nj:sort"), List.of("x")));
        String sha = j().scriptLoad("return redis.call('LLEN', KEYS[1])");
        assertTrue(j().scriptExists(sha));
        // The loaded script returns LLEN of nj:sort, which holds the 3 elements pushed above.
        assertEquals(3L, j().evalsha(sha, List.of("nj:sort"), List.of()));
    }

    @Test
    void serverCommands() throws Exception {
        assertEquals("PONG", j().ping());
        // The shared NJedis is switched to database 2 here and put back to 0 in finally, because
        // the other tests use the same NJedis and expect database 0.
        assertEquals("OK", j().select(2));
        try {
            j().del("nj:db2");
            long size = j().dbSize();
            assertEquals("OK", j().set("nj:db2", "2"));
            // The key was deleted first, so setting it must raise the database size by exactly one
            // whatever else is in database 2.
            assertEquals(size + 1, j().dbSize());
            assertEquals(2L, jedis.getDB());
            assertTrue(j().info("server").contains("redis_version"));
            assertEquals(1L, j().del("nj:db2"));
        } finally {
            j().select(0);
        }
        assertTrue(j().slowlogLen() >= 0);
    }

    @Test
    void customAndVersionCommands() throws Exception {
        // The list also names the __avg: and __version: keys next to the keys used, so nothing
        // stored under those names by an earlier run is left over.
        clear("nj:max", "nj:min", "nj:avg", "nj:favg", "nj:hc", "__avg:nj:avg", "__avg:nj:favg", "__avg:nj:hc",
                "nj:v", "__version:nj:v", "nj:sl");
        assertEquals(5L, j().setmax("nj:max", 5));
        // setmax keeps the larger value, so 3 after 5 leaves 5; setmin likewise keeps 1 after 3.
        assertEquals(5L, j().setmax("nj:max", 3));
        assertEquals(3L, j().setmin("nj:min", 3));
        assertEquals(1L, j().setmin("nj:min", 1));
        assertEquals(4L, j().setavg("nj:avg", 4));
        // setavg returns the average of the values given so far: (4 + 6) / 2 = 5; for the float
        // version (1 + 2) / 2 = 1.5.
        assertEquals(5L, j().setavg("nj:avg", 6));
        assertEquals(1.0, j().setavgfloat("nj:favg", 1));
        assertEquals(1.5, j().setavgfloat("nj:favg", 2));
        assertEquals(2.5, j().hsetmaxfloat("nj:hc", "f", 2.5));
        // hsetminfloat with 7.0 keeps the smaller 2.5 already in field f.
        assertEquals(2.5, j().hsetminfloat("nj:hc", "f", 7.0));
        assertEquals(7L, j().hsetmax("nj:hc", "g", 7));
        assertEquals("7", redis("HGET", "nj:hc", "g"));

        for (int i = 0; i < 30; i++) {
            redis("SADD", "nj:sl", "m" + i);
        }
        // With 30 members and a limit of 1000 the call returns all members at once, and the cursor
        // "0" shows there is nothing left to scan.
        ScanResult<String> limited = j().sscanlimit("nj:sl", "0", 1000);
        assertEquals("0", limited.getStringCursor());
        assertEquals(30, limited.getResult().size());

        assertEquals("OK", j().vset("nj:v", "a", 0));
        assertEquals(List.of("1", "a"), j().vget("nj:v"));
        assertEquals("OK", j().vset("nj:v", "b", 1));
        // The version now stored is 2, so a vset that passes 1 is refused with JedisDataException,
        // and vget shows "b" at version 2 unchanged.
        assertThrows(JedisDataException.class, () -> j().vset("nj:v", "c", 1));
        assertEquals(List.of("2", "b"), j().vget("nj:v"));
    }

    @Test
    void errorRepliesReachTheCaller() throws Exception {
        clear("nj:err");
        redis("SET", "nj:err", "text");
        // INCR on a non-numeric value comes back as a Redis error and must reach the caller as
        // JedisDataException.
        assertThrows(JedisDataException.class, () -> j().incr("nj:err"));
        // A get right after the error must still work, which shows the error reply did not leave
        // the connection out of step.
        assertArrayEquals("text".getBytes(), j().get("nj:err").getBytes());
    }
}
