package com.solmeren.starter.plugins.cache.redis.ctg.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privevik.itrdc.cache.pool.CtgJedisPoolException;
import com.solmeren.starter.common.exception.GlobalException;
import com.solmeren.starter.plugins.cache.redis.common.IRedisPool;

import example.ExampleApplication;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import redis.clients.jedis.Jedis;
import stubs.AccessNode;
import stubs.CommandLayer;

class CtgRedisStarterTest {

    /** An access node whose access list names itself. */
    static AccessNode node() throws Exception {
        // The list is filled only after the node exists, because port 0 binds a free port that is
        // known only then. The Settings record keeps this same list object, so the entry added
        // below is what GETACCESSLIST answers.
        List<String> accessList = new ArrayList<>();
        AccessNode node = new AccessNode(0, new CommandLayer.Settings("127.0.0.1", 6379, "pw", Map.of(), accessList));
        accessList.add("127.0.0.1:" + node.getPort());
        return node;
    }

    static ConfigurableApplicationContext run(int port, String... more) {
        // The three fixed options come first and the extras are copied in after them; with one
        // extra, args has four entries and the extra sits at index 3.
        String[] args = new String[more.length + 3];
        args[0] = "--gc.starter.cache.ctg-redis.nodes=127.0.0.1:" + port;
        args[1] = "--gc.starter.cache.ctg-redis.password=pw";
        args[2] = "--gc.starter.cache.ctg-redis.monitor-switch=false";
        System.arraycopy(more, 0, args, 3, more.length);
        return SpringApplication.run(ExampleApplication.class, args);
    }

    @Test
    void exampleApplicationGetsThePoolAndReachesRedis() throws Exception {
        try (AccessNode node = node(); Jedis redis = new Jedis("127.0.0.1", 6379)) {
            redis.select(5);
            redis.del("example:key");
            try (ConfigurableApplicationContext context = run(node.getPort(), "--gc.starter.cache.ctg-redis.database=5")) {
                // The application's CommandLineRunner runs inside run, so the SET on database 5 is
                // done by the time run returns.
                assertEquals("hello", redis.get("example:key"));
                try (Jedis lent = context.getBean(IRedisPool.class).getResource()) {
                    assertEquals(5L, lent.getDB().longValue());
                }
            }
        }
    }

    @Test
    void failuresSurfaceAsThePoolsErrorOrGlobalException() throws Exception {
        AccessNode down = node();
        // Closing the node frees its port, so startup finds nothing listening there.
        down.close();
        Exception startup = assertThrows(Exception.class, () -> run(down.getPort()));
        assertTrue(ExceptionUtils.indexOfThrowable(startup, CtgJedisPoolException.class) >= 0);

        try (AccessNode node = node();
                ConfigurableApplicationContext context = run(node.getPort(),
                        "--gc.starter.cache.ctg-redis.pool.max-total=1",
                        "--gc.starter.cache.ctg-redis.pool.max-wait-millis=100")) {
            IRedisPool pool = context.getBean(IRedisPool.class);
            // With max-total=1 the held connection is the only one, so the next getResource waits
            // up to 100 ms and then fails.
            try (Jedis held = pool.getResource()) {
                GlobalException e = assertThrows(GlobalException.class, pool::getResource);
                assertTrue(e.getCause() instanceof CtgJedisPoolException);
            }
        }
    }
}
