/*
 * Declares binary-key client calls for versioned forms of common string, hash, list, set and
 * sorted-set commands, plus a version lookup for a key. Write calls carry a version argument
 * alongside the usual Redis arguments. Every call without a version argument, apart from
 * version(), returns List<byte[]> instead of a single value. The nested enum gives each command
 * the bytes of its name for sending.
 */
package com.privevik.itrdc.cache.njedis;

import com.privevik.itrdc.cache.myjedis.jedis.BinaryClient;
import com.privevik.itrdc.cache.myjedis.jedis.ProtocolCommand;
import com.privevik.itrdc.cache.myjedis.util.SafeEncoder;

import java.util.List;
import java.util.Map;

public interface BinaryJedisVersionCommands {
    /**
     * vset 命令
     * @param key
     * @param value
     * @param version
     * @return
     */
    String vset(final byte[] key, final byte[] value, final long version);

    /**
     * In the full form, nxxx, expx and time go as byte arrays, while version and expire are longs,
     * so here version comes before the expiry instead of ending the list.
     */
    String vset(final byte[] key, final byte[] nxxx, final byte[] expx, final byte[] time, final long version, final long expire);

    List<byte[]> vget(final byte[] key);

    List<byte[]> vexists(final byte[] key);

    Long vpersist(final byte [] key, final long version);

    List<byte[]> vtype(final byte[] key);

    /**
     * Expire is an int here, while vpexpire takes a long.
     */
    Long vexpire(final byte[] key, final int expire, final long version);

    /**
     * This is the only overload in this interface keyed by a String rather than a byte[].
     */
    Long vpexpire(final String key, final long expire, final long version);

    Long vpexpire(final byte[] key, final long expire, final long version);

    List<byte[]> vttl(final byte[] key);

    List<byte[]> vpttl(final byte[] key);

    Long vsetrange(final byte[] key, final long offset, final byte[] value, final long version);

    /**
     * The offsets are longs, unlike vsubstr, whose start and end are ints.
     */
    List<byte[]> vgetrange(final byte[] key, final long startOffset, final long endOffset);

    /**
     * vsetnx 命令
     * @param key
     * @param value
     * @param version
     * @return
     */
    Long vsetnx(final byte[] key, final byte[] value, final long version);

    /**
     * Seconds come before the value, with version last.
     */
    String vsetex(final byte[] key, final int seconds, final byte[] value, final long version);

    Long vdecr(final byte[] key, final long version);

    Long vdecrBy(final byte[] key, final long integer, final long version);

    Long vincr(final byte[] key, final long version);

    Long vincrBy(final byte[] key, final long integer, final long version);

    Long vappend(final byte[] key, final byte[] value, final long version);

    List<byte[]> vsubstr(final byte[] key, final int start, final int end);

    Long vhset(final byte[] key, final byte[] field, final byte[] value, final long version);

    List<byte[]> vhget(final byte[] key, final byte[] field);

    Long vhsetnx(final byte[] key, final byte[] field, final byte[] value, final long version);

    String vhmset(final byte[] key, final Map<byte[], byte[]> hash, final long version);

    /**
     * Fields are varargs, so one call can name any number of them, including none.
     */
    List<byte[]> vhmget(final byte[] key, final byte[]... fields);

    List<byte[]> vhexists(final byte[] key, final byte[] field);

    /**
     * Java requires the varargs parameter to be last, so in this and the other varargs writes the
     * version comes before the members.
     */
    Long vhdel(final byte[] key, final long version, final byte[]... field);

    List<byte[]> vhlen(final byte[] key);

    List<byte[]> vhkeys(final byte[] key);

    List<byte[]> vhvals(final byte[] key);

    Long vrpush(final byte[] key, final long version, final byte[]... string);

    Long vlpush(final byte[] key, final long version, final byte[]... string);

    List<byte[]> vllen(final byte[] key);

    List<byte[]> vlrange(final byte[] key, final long start, final long end);

    String vltrim(final byte[] key, final long start, final long end, final long version);

    List<byte[]> vlindex(final byte[] key, final long index);

    String vlset(final byte[] key, final long index, final byte[] value, final long version);

    Long vlrem(final byte[] key, final long count, final byte[] value, final long version);

    /**
     * vlpop and vrpop return a bare byte[] rather than a Long, String or List.
     */
    byte[] vlpop(final byte[] key, final long version);

    byte[] vrpop(final byte[] key, final long version);

    Long vsadd(final byte[] key, final long version, final byte[]... member);

    List<byte[]> vsmembers(final byte[] key);

    Long vsrem(final byte[] key, final long version, final byte[]... member);

    List<byte[]> vscard(final byte[] key);

    List<byte[]> vsismember(final byte[] key, final byte[] member);

    List<byte[]> vstrlen(final byte[] key);

    Long vzadd(final byte[] key, final double score, final byte[] member, final long version);

    /**
     * This overload adds several member-score pairs under one version. With byte[] keys an
     * equals-based map compares arrays by identity, so two arrays with equal contents are separate
     * entries.
     */
    Long vzadd(final byte[] key, final Map<byte[], Double> scoreMembers, final long version);

    List<byte[]> vzrange(final byte[] key, final long start, final long end);

    Long vzrem(final byte[] key, final long version, final byte[]... members);

    Double vzincrby(final byte[] key, final double score, final byte[] member, final long version);

    List<byte[]> vzcard(final byte[] key);

    List<byte[]> vzscore(final byte[] key, final byte[] member);

    List<byte[]> vzcount(final byte[] key, final double min, final double max);

    /**
     * This overload passes min and max as raw bytes instead of doubles.
     */
    List<byte[]> vzcount(final byte[] key, final byte[] min, final byte[] max);

    /**
     * where takes a BinaryClient.LIST_POSITION relative to pivot, with version last.
     */
    Long vlinsert(final byte[] key, final BinaryClient.LIST_POSITION where, final byte[] pivot, final byte[] value, final long version);

    Long vlpushx(final byte[] key, final long version, final byte[]... string);

    Long vrpushx(final byte[] key, final long version, final byte[]... string);

    Long vdel(final byte[] key, final long version);

    /**
     * The multi-key delete puts version first so the key varargs can stay last.
     */
    Long vdel(final long version, final byte[]... keys);

    String vrename(final byte[] oldkey, final byte[] newkey, final long version);

    Long vrenamenx(final byte[] oldkey, final byte[] newkey, final long version);

    /**
     * This write carries a version yet returns List<byte[]>, like the calls without one.
     */
    List<byte[]> vgetset(final byte[] key, final byte[] value, final long version);

    List<byte[]> vhgetAll(final byte[] key);

    Long vhincrBy(final byte[] key, final byte[] field, final long value, final long version);

    List<byte[]> vzrangeWithScores(final byte[] key, final long start, final long end);

    /**
     * The four vzrangeByScore overloads combine double or byte[] bounds with an optional offset
     * and count. The WithScores family below repeats the same four shapes.
     */
    List<byte[]> vzrangeByScore(final byte[] key, final double min, final double max, final int offset, final int count);

    List<byte[]> vzrangeByScore(final byte[] key, final byte[] min, final byte[] max, final int offset, final int count);

    List<byte[]> vzrangeByScore(final byte[] key, final double min, final double max);

    List<byte[]> vzrangeByScore(final byte[] key, final byte[] min, final byte[] max);

    List<byte[]> vzrangeByScoreWithScores(final byte[] key, final double min, final double max, final int offset, final int count);

    List<byte[]> vzrangeByScoreWithScores(final byte[] key, final byte[] min, final byte[] max, final int offset, final int count);

    List<byte[]> vzrangeByScoreWithScores(final byte[] key, final double min, final double max);

    List<byte[]> vzrangeByScoreWithScores(final byte[] key, final byte[] min, final byte[] max);

    Long vzremrangeByRank(byte[] key, long start, long end, final long version);

    Long vzremrangeByScore(final byte[] key, final double start, final double end, final long version);

    /**
     * Unlike the double overload above, min, max and version are all byte arrays here.
     */
    Long vzremrangeByScore(final byte[] key, final byte[] min,  final byte[] max, byte[] version);

    /**
     * Takes only a key and returns a Long, the one call without a version argument that does not
     * return List<byte[]>.
     */
    Long version(byte[] key);

    /**
     * Each constant caches SafeEncoder.encode of its own name at class load, so VHGETALL sends the
     * bytes of "VHGETALL". Renaming a constant changes what is sent.
     */
    enum VersionCommand implements ProtocolCommand {

        VSET, VGET, VEXISTS, VDEL, VTYPE, VRENAME, VRENAMENX, VINCRBY, VINCR, VAPPEND, VSUBSTR, VEXPIRE, VTTL, VGETSET,
        VSETNX, VSETEX, VDECRBY, VDECR, VHDEL, VHLEN, VHKEYS, VHVALS, VZSCORE, VHSET, VHGET, VHSETNX, VHMSET, VHMGET, VHINCRBY, VHEXISTS, VLINDEX,
        VLSET, VLREM, HVALS, VHGETALL, VRPUSH, VLPUSH, VLLEN, VLRANGE, VLTRIM, VLPOP, VRPOP, VSADD, VSMEMBERS, VSREM, VSCARD, VSISMEMBER,
        VZADD, VZRANGE, VZREM, VZINCRBY, VZCARD, VZCOUNT, VZRANGEBYSCORE, VZREMRANGEBYRANK, VZREVRANGEBYSCORE, VZREMRANGEBYSCORE, VSTRLEN,
        VLPUSHX, VPERSIST, VRPUSHX, VLINSERT, VSETRANGE, VGETRANGE, VPEXPIRE, VPTTL, VHSCAN, VERSION;

        private final byte[] raw;

        private VersionCommand() {
            raw = SafeEncoder.encode(name());
        }

        public byte[] getRaw() {
            return raw;
        }

    }
}
