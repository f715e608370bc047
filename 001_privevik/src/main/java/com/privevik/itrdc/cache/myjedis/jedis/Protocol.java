/*
 * Encodes outgoing commands as RESP arrays of bulk strings written straight onto a
 * RedisOutputStream, and routes reply parsing and number-to-bytes conversion to JedisProtocol. The
 * two enums supply names as bytes: each constant's raw array is the encoding of its own constant
 * name, built once when the enum is loaded. Command constants plug into sendCommand through
 * getRaw, while Keyword constants are used by their raw field directly, as NClient does with
 * LIMIT.
 */
package com.privevik.itrdc.cache.myjedis.jedis;

import com.privevik.itrdc.cache.myjedis.jedis.exceptions.JedisConnectionException;
import com.privevik.itrdc.cache.myjedis.util.RedisInputStream;
import com.privevik.itrdc.cache.myjedis.util.RedisOutputStream;
import com.privevik.itrdc.cache.myjedis.util.SafeEncoder;

import java.io.IOException;

/**
 * The project's Protocol: commands are {@link ProtocolCommand}s, so the proxy's custom and version
 * commands are sent the same way as Redis's own. Reading and number encoding hand on to Jedis's
 * Protocol, which the shade keeps as {@link JedisProtocol}.
 */
public final class Protocol {

    /**
     * Only static members are offered, so no instance is ever made.
     */
    private Protocol() {
    }

    /**
     * Writes one RESP command: "*n", then "$len" and the bytes of the command and of each argument.
     */
    public static void sendCommand(final RedisOutputStream os, final ProtocolCommand command, final byte[]... args) {
        // Example: SET with arguments "k" and "v" writes *3, then $3 and SET, $1 and k, $1 and v,
        // each header and payload ended by CRLF.
        try {
            os.write((byte) '*');
            // The element count includes the command name itself, hence the + 1.
            os.writeIntCrLf(args.length + 1);
            writeBulk(os, command.getRaw());
            for (final byte[] arg : args) {
                writeBulk(os, arg);
            }
        } catch (IOException e) {
            // Stream failures leave as the unchecked JedisConnectionException, so callers need not
            // declare IOException.
            throw new JedisConnectionException(e);
        }
    }

    /**
     * The length written is the byte count, not the character count, so text must already be
     * encoded; each argument array must be non-null because bytes.length is read.
     */
    private static void writeBulk(final RedisOutputStream os, final byte[] bytes) throws IOException {
        os.write((byte) '$');
        os.writeIntCrLf(bytes.length);
        os.write(bytes);
        os.writeCrLf();
    }

    public static Object read(final RedisInputStream is) {
        return JedisProtocol.read(is);
    }

    public static byte[] toByteArray(final int value) {
        return JedisProtocol.toByteArray(value);
    }

    public static byte[] toByteArray(final long value) {
        return JedisProtocol.toByteArray(value);
    }

    public static byte[] toByteArray(final double value) {
        return JedisProtocol.toByteArray(value);
    }

    public enum Command implements ProtocolCommand {
        PING, SET, GET, GETRANGE, GETSET, SETNX, SETEX, SETRANGE, STRLEN, APPEND, INCR, INCRBY, INCRBYFLOAT, DECR,
        DECRBY, DEL, EXISTS, EXPIRE, PEXPIRE, PERSIST, TTL, PTTL, TYPE, HSET, HSETNX, HGET, HMSET, HMGET, HDEL,
        HEXISTS, HGETALL, HINCRBY, HINCRBYFLOAT, HKEYS, HLEN, HVALS, LINDEX, LINSERT, LLEN, LPOP, LPUSH, LPUSHX,
        LRANGE, LREM, LSET, LTRIM, RPOP, RPUSH, RPUSHX, SADD, SCARD, SISMEMBER, SMEMBERS, SRANDMEMBER, SREM, ZADD,
        ZCARD, ZCOUNT, ZINCRBY, ZRANGE, ZRANGEBYSCORE, ZREM, ZREMRANGEBYRANK, ZREMRANGEBYSCORE, ZSCORE, ASKING,
        BITCOUNT, BITOP, BITPOS, BLPOP, BRPOP, BRPOPLPUSH, CLIENT, CLUSTER, CONFIG, DUMP, ECHO, EVAL, EVALSHA,
        EXPIREAT, GETBIT, HSCAN, KEYS, MGET, MIGRATE, MOVE, MSET, MSETNX, OBJECT, PEXPIREAT, PFADD, PFCOUNT, PFMERGE,
        PSETEX, PUBLISH, PUBSUB, RANDOMKEY, RENAME, RENAMENX, RESTORE, RPOPLPUSH, SCAN, SCRIPT, SDIFF, SDIFFSTORE,
        SETBIT, SINTER, SINTERSTORE, SLOWLOG, SMOVE, SORT, SPOP, SSCAN, SUBSTR, SUNION, SUNIONSTORE, WATCH,
        ZINTERSTORE, ZLEXCOUNT, ZRANGEBYLEX, ZRANK, ZREVRANGE, ZREVRANGEBYLEX, ZREVRANGEBYSCORE, ZREVRANK, ZSCAN,
        ZUNIONSTORE, ZREMRANGEBYLEX, QUIT, FLUSHDB, DBSIZE, SELECT, FLUSHALL, AUTH, SAVE, BGSAVE, BGREWRITEAOF,
        LASTSAVE, SHUTDOWN, INFO, SLAVEOF, DEBUG, WAIT, UNWATCH;

        public final byte[] raw;

        Command() {
            // name() is the constant's own identifier, so PING is sent as the bytes of "PING";
            // each constant computes this once and reuses the same array.
            raw = SafeEncoder.encode(name());
        }

        @Override
        public byte[] getRaw() {
            return raw;
        }
    }

    public enum Keyword {
        LIMIT;

        public final byte[] raw;

        Keyword() {
            // Built the same way as Command's raw bytes, but with no getRaw, so callers read the
            // field.
            raw = SafeEncoder.encode(name());
        }
    }
}
