package com.privevik.itrdc.cache.njedis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privevik.itrdc.cache.myjedis.jedis.exceptions.JedisDataException;
import com.privevik.itrdc.cache.myjedis.jedis.exceptions.JedisException;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.CommandLayer;
import stubs.FrameProxy;
import stubs.Resp;

class NPipelineTest {

    static final CommandLayer.Settings REDIS = new CommandLayer.Settings("127.0.0.1", 6379, null, Map.of(), List.of());
    static FrameProxy proxy;
    static CommandLayer redis;

    @BeforeAll
    static void start() throws Exception {
        proxy = new FrameProxy(0, REDIS);
        redis = new CommandLayer(REDIS);
    }

    @AfterAll
    static void stop() throws Exception {
        proxy.close();
        redis.close();
    }

    static Object redis(String... args) throws Exception {
        return redis.redis(java.util.Arrays.stream(args).map(Resp::bytes).toList());
    }

    /**
     * Setting a fresh header just before the call ties that call to a new request id and the
     * test's group.
     */
    static <V> Future<V> send(NPipeline pipeline, java.util.function.Supplier<Future<V>> call) {
        pipeline.setCurrentHeader(new Nheader("TestGroupNode"));
        return call.get();
    }

    @Test
    void commandsReachRedisAndFuturesGiveReplies() throws Exception {
        redis("DEL", "np:s", "np:n", "np:h", "np:l", "np:set", "np:z");
        NPipeline p = new NPipeline("127.0.0.1", proxy.getPort(), 5);
        try {
            // All seven commands are sent before any Future is read, so their replies come back
            // while later requests are still going out.
            Future<String> set = send(p, () -> p.set("np:s".getBytes(), "v1".getBytes()));
            Future<Long> incr = send(p, () -> p.incrBy("np:n".getBytes(), 5));
            Future<Long> expire = send(p, () -> p.expire("np:n".getBytes(), 100));
            Future<Long> hset = send(p, () -> p.hset("np:h".getBytes(), "f".getBytes(), "hv".getBytes()));
            Future<Long> rpush = send(p, () -> p.rpush("np:l".getBytes(), "a".getBytes(), "b".getBytes()));
            Future<Long> sadd = send(p, () -> p.sadd("np:set".getBytes(), "m".getBytes()));
            Future<Long> zadd = send(p, () -> p.zadd("np:z".getBytes(), Map.of("a".getBytes(), 1.0, "b".getBytes(), 2.0,
                    "c".getBytes(), 3.0, "d".getBytes(), 4.0)));
            assertEquals("OK", set.get());
            assertEquals(5L, incr.get());
            // expire returns 1 because incrBy has just created the key.
            assertEquals(1L, expire.get());
            assertEquals(1L, hset.get());
            assertEquals(2L, rpush.get());
            assertEquals(1L, sadd.get());
            // zadd returns 4, one for each new member added.
            assertEquals(4L, zadd.get());

            assertEquals("v1", send(p, () -> p.get("np:s")).get());
            assertTrue(send(p, () -> p.ttl("np:n".getBytes())).get() > 0);
            assertEquals(Map.of("f", "hv"), send(p, () -> p.hgetAll("np:h")).get());
            assertEquals(List.of("a", "b"), send(p, () -> p.lrange("np:l", 0, -1)).get());
            assertEquals(Set.of("m"), send(p, () -> p.smembers("np:set")).get());
            // sorted-set replies keep Redis's order
            assertEquals(List.of("a", "b", "c", "d"), List.copyOf(send(p, () -> p.zrange("np:z", 0, -1)).get()));
            assertEquals(List.of("b", "c", "d"), List.copyOf(send(p, () -> p.zrangeByScore("np:z", 2, 4)).get()));
            // Scores 0 to 10 take all four members; offset 1 with count 3 skips a and keeps b, c,
            // d.
            assertEquals(List.of("b", "c", "d"), List.copyOf(send(p, () -> p.zrangeByScore("np:z", 0, 10, 1, 3)).get()));

            assertArrayEquals("v1".getBytes(), (byte[]) redis("GET", "np:s"));
            assertEquals(2L, redis("LLEN", "np:l"));
            assertEquals(List.of("a", "b"), ((List<?>) redis("ZRANGE", "np:z", "0", "1")).stream()
                    .map(b -> new String((byte[]) b)).toList());
            // The error from INCR on "v1" travels through the Future and comes out of get as
            // JedisDataException.
            assertThrows(JedisDataException.class, () -> send(p, () -> p.incr("np:s".getBytes())).get());
        } finally {
            p.close();
        }
    }

    @Test
    void reconnectsAfterProxyRestarts() throws Exception {
        int port = proxy.getPort();
        NPipeline p = new NPipeline("127.0.0.1", port, 5);
        try {
            assertEquals("OK", send(p, () -> p.set("np:r".getBytes(), "1".getBytes())).get());
            // Closing the proxy drops the pipeline's connection; the new proxy takes the same
            // port, so the pipeline has to reach it again on its old address.
            proxy.close();
            long deadline = System.currentTimeMillis() + 20000;
            // The field is set to null so the loop below runs until a new proxy is bound; keeping
            // the new one in the static field lets stop close it after all tests.
            proxy = null;
            while (proxy == null) {
                try {
                    proxy = new FrameProxy(port, REDIS);
                } catch (java.net.BindException e) {
                    // a socket of the old proxy may hold the port for a moment
                    assertTrue(System.currentTimeMillis() < deadline);
                    Thread.sleep(100);
                }
            }
            String value = null;
            // Calls right after the restart may fail with JedisException before the pipeline has
            // connected again, so the read is retried every 200 ms until it succeeds or the
            // 20-second deadline passes, in which case value stays null and the assertion fails.
            while (value == null && System.currentTimeMillis() < deadline) {
                try {
                    value = send(p, () -> p.get("np:r")).get(1000, TimeUnit.MILLISECONDS);
                } catch (JedisException e) {
                    Thread.sleep(200);
                }
            }
            assertEquals("1", value);
        } finally {
            p.close();
        }
    }

    @Test
    void callWithoutAnswerEndsInItsTimeout() throws Exception {
        // The server socket accepts on loopback but the test never reads from or writes to it, so
        // the request goes unanswered and only the timeout can end the wait.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            NPipeline p = new NPipeline("127.0.0.1", silent.getLocalPort(), 5);
            try {
                Future<byte[]> get = send(p, () -> p.get("np:none".getBytes()));
                long start = System.currentTimeMillis();
                JedisException e = assertThrows(JedisException.class, () -> get.get(300, TimeUnit.MILLISECONDS));
                // The wait for the missing reply ends in JedisException with a TimeoutException as
                // its cause, not in a hang.
                assertInstanceOf(TimeoutException.class, e.getCause());
                // The 3000 ms bound checks that the 300 ms timeout given to get is what ended the
                // wait.
                assertTrue(System.currentTimeMillis() - start < 3000);
            } finally {
                p.close();
            }
        }
    }
}
