/*
 * Declares the same version-aware commands with String keys. Most values come back as Strings, but
 * several replies stay as bytes: vlrange, vrpop, the byte[] overloads of vhget and vhmget, vhscan
 * and vhmgetBytes. Reads are wrapped in VersionResult, while writes and pops return the plain
 * reply.
 */
package com.privevik.itrdc.cache.vjedis;

import com.privevik.itrdc.cache.vjedis.jedis.BinaryClient;
import com.privevik.itrdc.cache.vjedis.jedis.ScanParams;
import com.privevik.itrdc.cache.vjedis.jedis.Tuple;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The version-aware commands with String keys: a write takes the version the caller expects the
 * key to have (0 or less: write anyway), a read returns the value with the key's version.
 */
public interface IVCacheService {

	String vset(String key, String value, long version);
	VersionResult<String> vget(String key);
	VersionResult<Long> vstrlen(String key);
	Long vappend(String key, String value, long version);
	Long vdecrBy(String key, long decrement, long version);
	Long vdecr(String key, long version);
	VersionResult<String> vgetrange(String key, long startOffset, long endOffset);
	VersionResult<String> vgetSet(String key, String value, long version);
	Long vincr(String key, long version);
	Long vincrBy(String key, long increment, long version);
	String vsetex(String key, int seconds, String value, long version);
	Long vsetnx(String key, String value, long version);
	Long vsetrange(String key, long offset, String value, long version);
	VersionResult<String> vlindex(String key, long index);
	Long vlinsert(String key, BinaryClient.LIST_POSITION where, String pivot, String value, long version);
	VersionResult<Long> vllen(String key);
	/**
	 * Returns a String, while its counterpart vrpop returns byte[].
	 */
	String vlpop(String key, long version);
	Long vlpush(String key, long version, String... values);
	Long vlpushx(String key, long version, String... values);
	/**
	 * Returns raw bytes, unlike vlindex, which returns a String.
	 */
	VersionResult<List<byte[]>> vlrange(String key, long start, long end);
	Long vlrem(String key, long count, String value, long version);
	String vlset(String key, long index, String value, long version);
	String vltrim(String key, long start, long end, long version);
	byte[] vrpop(String key, long version);
	Long vrpush(String key, long version, String... vals);
	/**
	 * Takes a single value, not varargs, unlike vrpush and vlpushx.
	 */
	Long vrpushx(String key, long version, String string);
	Long vhdel(String key, long version, String... fields);
	VersionResult<Long> vhexists(String key, String field);
	VersionResult<String> vhget(String key, String field);
	/**
	 * The byte[] field overload returns the value as bytes, not as a String.
	 */
	VersionResult<byte[]> vhget(String key, byte[] field);
	VersionResult<Map<String, String>> vhgetAll(String key);
	VersionResult<Long> vexists(String key);
	Long vdel(String key, long version);
	VersionResult<String> vtype(String key);
	String vrename(String ortag, String newtag, long version);
	Long vrenamenx(String oldkey, String newkey, long version);
	Long vexpire(String key, int seconds, long version);
	Long vpersist(String key, long version);
	VersionResult<Long> vttl(String key);
	Long vpexpire(String key, long milliseconds, long version);
	VersionResult<Long> vpttl(String key);
	Long version(String key);
	Long vhincrBy(String key, String field, long value, long version);
	VersionResult<Set<String>> vhkeys(String key);
	VersionResult<Long> vhlen(String key);
	/**
	 * With no fields given, a call vhmget(key) matches both this overload and the String one;
	 * neither is more specific, so Java rejects it as ambiguous.
	 */
	VersionResult<List<byte[]>> vhmget(String key, byte[]... fields);
	VersionResult<List<String>> vhmget(String key, String... fields);
	String vhmset(String key, Map<String, String> hash, long version);
	Long vhset(String key, String field, String value, long version);
	Long vhsetnx(String key, String field, String value, long version);
	VersionResult<List<String>> vhvals(String key);
	ScanResult<Map.Entry<byte[], byte[]>> vhscan(String key, String cursor);
	ScanResult<Map.Entry<byte[], byte[]>> vhscan(String key, String cursor, ScanParams params);
	Long vsadd(String key, long version, String... members);
	VersionResult<Long> vscard(String key);
	VersionResult<Boolean> vsismember(String key, String member);
	VersionResult<Set<String>> vsmembers(String key);
	Long vsrem(String key, long version, String... members);
	Long vzadd(String key, double score, String member, long version);
	/**
	 * Each map entry is member to score; all members are added under one expected version.
	 */
	Long vzadd(String key, Map<String, Double> scoreMembers, long version);
	VersionResult<Long> vzcard(String key);
	VersionResult<Long> vzcount(String key, double min, double max);
	/**
	 * Returns a primitive double, so unlike the binary form's Double it cannot express a missing
	 * value.
	 */
	double vzincrby(String key, double score, String member, long version);
	VersionResult<Set<String>> vzrange(String key, long start, long end);
	VersionResult<Set<Tuple>> vzrangeWithScores(String key, long start, long end);
	VersionResult<Set<String>> vzrangeByScore(String key, double min, double max);
	VersionResult<Set<String>> vzrangeByScore(String key, double min, double max, int offset, int count);
	VersionResult<Set<Tuple>> vzrangeByScoreWithScores(String key, double min, double max);
	VersionResult<Set<Tuple>> vzrangeByScoreWithScores(String key, double min, double max, int offset, int count);
	Long vzrem(String key, long version, String... members);
	VersionResult<Double> vzscore(String key, String member);
	Long vzremrangeByRank(String key, long start, long end, long version);
	Long vzremrangeByScore(String key, long start, long end, long version);
	/**
	 * Takes the fields as one array and returns bytes, not Strings.
	 */
	VersionResult<List<byte[]>> vhmgetBytes(String key, String[] fields);
}
