/*
 * Declares the version-aware commands that take byte[] keys. Reads return a VersionResult that
 * pairs the value with the key's current version. Writes take the version the caller expects, as
 * in IVCacheService, and return the plain reply type. ListByteToVersionResult has a decoder for
 * each VersionResult value type used here.
 */
package com.privevik.itrdc.cache.vjedis;

import com.privevik.itrdc.cache.vjedis.jedis.BinaryClient;
import com.privevik.itrdc.cache.vjedis.jedis.ScanParams;
import com.privevik.itrdc.cache.vjedis.jedis.Tuple;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The version-aware commands with byte[] keys; see IVCacheService.
 */
public interface IVBinaryCacheCommand {

	/**
	 * The map is keyed by byte[], which compares by identity, so a get with a new array holding
	 * the same bytes misses; iterate the entries instead.
	 */
	VersionResult<Map<byte[], byte[]>> vhgetAll(byte[] key);
	String vset(byte[] key, byte[] value, long version);
	VersionResult<byte[]> vget(byte[] key);
	VersionResult<Long> vexists(byte[] key);
	Long vpersist(byte[] key, long version);
	VersionResult<String> vtype(byte[] key);
	Long vexpire(byte[] key, int seconds, long version);
	Long vpexpire(byte[] key, long milliseconds, long version);
	VersionResult<Long> vttl(byte[] key);
	VersionResult<Long> vpttl(byte[] key);
	Long vsetrange(byte[] key, long offset, byte[] value, long version);
	VersionResult<byte[]> vgetrange(byte[] key, long startOffset, long endOffset);
	VersionResult<byte[]> vgetSet(byte[] key, byte[] value, long version);
	Long vsetnx(byte[] key, byte[] value, long version);
	String vsetex(byte[] key, int seconds, byte[] value, long version);
	Long vdecr(byte[] key, long version);
	Long vdecrBy(byte[] key, long integer, long version);
	Long vincr(byte[] key, long version);
	Long vincrBy(byte[] key, long integer, long version);
	Long vappend(byte[] key, byte[] value, long version);
	Long vhset(byte[] key, byte[] field, byte[] value, long version);
	VersionResult<byte[]> vhget(byte[] key, byte[] field);
	Long vhsetnx(byte[] key, byte[] field, byte[] value, long version);
	String vhmset(byte[] key, Map<byte[], byte[]> hash, long version);
	VersionResult<List<byte[]>> vhmget(byte[] key, byte[]... fields);
	/**
	 * The version comes before the fields because a Java varargs parameter must be last; the same
	 * holds for the other varargs writes here.
	 */
	Long vhdel(byte[] key, long version, byte[]... field);
	VersionResult<Long> vhlen(byte[] key);
	VersionResult<Set<byte[]>> vhkeys(byte[] key);
	VersionResult<List<byte[]>> vhvals(byte[] key);
	Long vrpush(byte[] key, long version, byte[]... args);
	Long vlpush(byte[] key, long version, byte[]... args);
	VersionResult<Long> vllen(byte[] key);
	VersionResult<List<byte[]>> vlrange(byte[] key, long start, long end);
	String vltrim(byte[] key, long start, long end, long version);
	VersionResult<byte[]> vlindex(byte[] key, long index);
	String vlset(byte[] key, long index, byte[] value, long version);
	Long vlrem(byte[] key, long count, byte[] value, long version);
	/**
	 * Though these read a value, they change the list, so they take a version and return the bare
	 * element with no version.
	 */
	byte[] vlpop(byte[] key, long version);
	byte[] vrpop(byte[] key, long version);
	Long vsadd(byte[] key, long version, byte[]... member);
	/**
	 * A Set<byte[]> also compares arrays by identity, so it cannot drop members whose bytes are
	 * equal.
	 */
	VersionResult<Set<byte[]>> vsmembers(byte[] key);
	Long vsrem(byte[] key, long version, byte[]... member);
	VersionResult<Long> vscard(byte[] key);
	VersionResult<Boolean> vsismember(byte[] key, byte[] member);
	VersionResult<Long> vstrlen(byte[] key);
	Long vzadd(byte[] key, double score, byte[] member, long version);
	/**
	 * Adds every member of the map with its score in one call, under one expected version.
	 */
	Long vzadd(byte[] key, Map<byte[], Double> scoreMembers, long version);
	VersionResult<Set<byte[]>> vzrange(byte[] key, long start, long end);
	Long vzrem(byte[] key, long version, byte[]... member);
	Double vzincrby(byte[] key, double score, byte[] member, long version);
	VersionResult<Set<Tuple>> vzrangeWithScores(byte[] key, long start, long end);
	VersionResult<Long> vzcard(byte[] key);
	VersionResult<Double> vzscore(byte[] key, byte[] member);
	VersionResult<Long> vzcount(byte[] key, double min, double max);
	VersionResult<Set<byte[]>> vzrangeByScore(byte[] key, double min, double max);
	VersionResult<Set<byte[]>> vzrangeByScore(byte[] key, double min, double max, int offset, int count);
	VersionResult<Set<Tuple>> vzrangeByScoreWithScores(byte[] key, double min, double max);
	VersionResult<Set<Tuple>> vzrangeByScoreWithScores(byte[] key, double min, double max, int offset, int count);
	Long vlpushx(byte[] key, long version, byte[]... arg);
	Long vrpushx(byte[] key, long version, byte[]... arg);
	Long vdel(byte[] key, long version);
	/**
	 * Returns a ScanResult, not a VersionResult; scanning goes on by passing the returned cursor
	 * back in until the scan is done.
	 */
	ScanResult<Map.Entry<byte[], byte[]>> vhscan(byte[] key, byte[] cursor);
	ScanResult<Map.Entry<byte[], byte[]>> vhscan(byte[] key, byte[] cursor, ScanParams params);
	String vrename(byte[] oldkey, byte[] newkey, long version);
	Long vrenamenx(byte[] oldkey, byte[] newkey, long version);
	Long vhincrBy(byte[] key, byte[] field, long value, long version);
	VersionResult<Long> vhexists(byte[] key, byte[] field);
	Long vzremrangeByScore(byte[] key, long start, long end, long version);
	Long vlinsert(byte[] key, BinaryClient.LIST_POSITION where, byte[] pivot, byte[] value, long version);
	Long vzremrangeByRank(byte[] key, long start, long end, long version);
	/**
	 * Takes the fields as one array rather than varargs, unlike vhmget.
	 */
	VersionResult<List<byte[]>> vhmgetBytes(byte[] key, byte[][] fields);
	/**
	 * Returns only the key's version, with no value.
	 */
	Long version(byte[] key);
}
