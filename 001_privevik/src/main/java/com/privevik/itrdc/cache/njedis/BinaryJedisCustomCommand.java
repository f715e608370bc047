/*
 * Declares binary-key client calls for commands outside standard Redis. They cover hash, set and
 * sorted-set scans that take an extra count, and max, min and avg variants that take a long or
 * double value for a key or a hash field. The nested enum gives each command the bytes of its own
 * name.
 */
package com.privevik.itrdc.cache.njedis;

import com.privevik.itrdc.cache.myjedis.jedis.ProtocolCommand;
import com.privevik.itrdc.cache.myjedis.jedis.ScanParams;
import com.privevik.itrdc.cache.myjedis.jedis.ScanResult;
import com.privevik.itrdc.cache.myjedis.jedis.Tuple;
import com.privevik.itrdc.cache.myjedis.util.SafeEncoder;

import java.util.Map;

public interface BinaryJedisCustomCommand {
    /**
     * Cursor and count are both byte arrays here, not numbers.
     */
    ScanResult<Map.Entry<byte[], byte[]>> hscanlimit(final byte[] key, final byte[] cursor, final byte[] count);
    ScanResult<Map.Entry<byte[], byte[]>> hscanlimit(final byte[] key, final byte[] cursor, final byte[] count, final ScanParams params);
    ScanResult<byte[]> sscanlimit(final byte[] key, final byte[] cursor, final byte[] count);
    ScanResult<byte[]> sscanlimit(final byte[] key, final byte[] cursor, final byte[] count, final ScanParams params);
    ScanResult<Tuple> zscanlimit(final byte[] key, final byte[] cursor, final byte[] count);
    ScanResult<Tuple> zscanlimit(final byte[] key, final byte[] cursor, final byte[] count, final ScanParams params);
    // max
    Long setmax(final byte[] key, final long value);
    Long hsetmax(final byte[] key, final byte[] field, final long value);
    /**
     * The float variants take a double and return a Double, while the integer variants return
     * Long.
     */
    Double setmaxfloat(final byte[] key, final double value);
    Double hsetmaxfloat(final byte[] key, final byte[] field, final double value);
    // min
    Long setmin(final byte[] key, final long value);
    Long hsetmin(final byte[] key, final byte[] field, final long value);
    Double setminfloat(final byte[] key, final double value);
    Double hsetminfloat(final byte[] key, final byte[] field, final double value);
    // avg
    Long setavg(final byte[] key, final long value);
    Long hsetavg(final byte[] key, final byte[] field, final long value);
    Double setavgfloat(final byte[] key, final double value);
    Double hsetavgfloat(final byte[] key, final byte[] field, final double value);
    /**
     * Each constant caches SafeEncoder.encode of its own name at class load. So HSETMAXFLOAT sends
     * the bytes of "HSETMAXFLOAT", and getRaw returns the same array on every call.
     */
    enum CustomCommand implements ProtocolCommand {
        HSCANLIMIT,
        SSCANLIMIT,
        ZSCANLIMIT,
        SETMAX,
        HSETMAX,
        SETMAXFLOAT,
        HSETMAXFLOAT,
        SETMIN,
        HSETMIN,
        SETMINFLOAT,
        HSETMINFLOAT,
        SETAVG,
        HSETAVG,
        SETAVGFLOAT,
        HSETAVGFLOAT,
        SCANLIMIT;

        private final byte[] raw;

        private CustomCommand() {
            raw = SafeEncoder.encode(name());
        }

        public byte[] getRaw() {
            return raw;
        }
    }
}
