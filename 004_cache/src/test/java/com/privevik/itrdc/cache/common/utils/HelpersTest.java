package com.privevik.itrdc.cache.common.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.privevik.itrdc.cache.common.algorithm.KeyHash;
import com.privevik.itrdc.cache.common.algorithm.SlotAllot;
import com.privevik.itrdc.cache.common.monitor.bean.MonitorConfig;
import com.privevik.itrdc.cache.common.monitor.bean.MonitorDataVO;
import com.privevik.itrdc.cache.common.utils.cache.SimpleCache;

import java.math.BigDecimal;
import java.util.List;
import org.junit.jupiter.api.Test;
import redis.clients.jedis.Jedis;

class HelpersTest {

    @Test
    void slotsAreSplitAndKeysHashedAsRedisClusterDoes() {
        // Splitting 0..16384 three ways gives inclusive ranges. Each range starts one past the
        // previous end, and the last range ends exactly at the upper bound passed in, 16384.
        List<int[]> ranges = SlotAllot.slotSplit(0, 16384, 3);
        assertArrayEquals(new int[] { 0, 5461 }, ranges.get(0));
        assertArrayEquals(new int[] { 5462, 10923 }, ranges.get(1));
        assertArrayEquals(new int[] { 10924, 16384 }, ranges.get(2));
        // These are the slots Redis Cluster assigns to the keys foo and bar.
        assertEquals(12182, KeyHash.keyHashSlot("foo".getBytes()));
        assertEquals(5061, KeyHash.keyHashSlot("bar".getBytes()));
    }

    @Test
    void monitorBeansHideTheirPasswordsAndKeepTheirMinimum() {
        MonitorConfig config = new MonitorConfig();
        config.setDbPasswd("dbSecret");
        config.setInPasswd("inSecret");
        // Both passwords contain Secret, so one check shows that toString leaves out both of them.
        assertFalse(config.toString().contains("Secret"));
        MonitorDataVO data = new MonitorDataVO();
        // A fresh bean starts with a minimum time of zero rather than null.
        assertEquals(new BigDecimal(0), data.getMinTime());
        data.setMinTime(new BigDecimal(7));
        assertEquals(new BigDecimal(7), data.getMinTime());
    }

    @Test
    void simpleCacheExpiresAndRingListOverwritesItsOldest() throws Exception {
        SimpleCache cache = new SimpleCache();
        cache.put("k", "v", 1);
        cache.put("forever", "f");
        assertEquals("v", cache.get("k"));
        // Sleeping just past one second lets the entry stored with lifetime 1 lapse, while the
        // entry stored without a lifetime stays.
        Thread.sleep(1100);
        assertNull(cache.get("k"));
        assertEquals("f", cache.get("forever"));

        // With capacity 3, values 0, 1 and 2 fill slots 0 to 2. Value 3 then overwrites slot 0 and
        // value 4 overwrites slot 1, giving 3, 4, 2 at a size of 3.
        RingList<Integer> ring = new RingList<>(3);
        for (int i = 0; i < 5; i++) {
            ring.add(i);
        }
        assertEquals(3, ring.size());
        assertEquals(List.of(3, 4, 2), List.of(ring.get(0), ring.get(1), ring.get(2)));
    }

    @Test
    void jedisConnUtilsMainTalksToTheRedisItIsPointedAt() {
        Jedis jedis = JedisConnUtils.getJedisConn("127.0.0.1:6379");
        // Reading a missing key raises keyspace_misses above zero, so a zero afterwards shows that
        // main reached this same server.
        jedis.get("helpers:missing");
        // main takes its address from this property, and the finally block clears it so later
        // tests do not see it.
        System.setProperty("redis.address", "127.0.0.1:6379");
        try {
            JedisConnUtils.main(new String[0]);
        } finally {
            System.clearProperty("redis.address");
        }
        // CONFIG RESETSTAT set the counters back to 0
        assertEquals("keyspace_misses:0", jedis.info("stats").lines().filter(l -> l.startsWith("keyspace_misses"))
                .findFirst().orElseThrow());
        JedisConnUtils.closeJedis(jedis);
    }
}
