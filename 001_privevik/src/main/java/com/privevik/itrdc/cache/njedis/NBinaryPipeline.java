/*
 * Gives binary-key cache commands through one NPipelineClient, which is the only state this class
 * holds. Each command method passes its byte-array arguments to that client unchanged and returns
 * the client's Future at once. The caller can therefore queue many commands and read the results
 * later. The constructors build the client with a new NJedisConversion and the given timeout.
 * Closing, the connection checks and the header setter all act on that same client.
 */
package com.privevik.itrdc.cache.njedis;

import com.privevik.itrdc.cache.myjedis.jedis.BinaryClient;
import com.privevik.itrdc.cache.myjedis.jedis.exceptions.JedisDataException;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public class NBinaryPipeline {

	/**
	 * Both constructors assign this field, so it is non-null after construction. Being protected,
	 * subclasses reach the same client and share its connection state.
	 */
	protected NPipelineClient pipelineClient = null;

	/**
	 * Opens a client with no connection name. The timeout is passed through without change, so its
	 * unit and meaning come from NPipelineClient.
	 */
	public NBinaryPipeline(String host, int port, int timeout) {
		this.pipelineClient = new NPipelineClient(host, port,
				new NJedisConversion(), timeout);
	}

	/**
	 * Same as the shorter constructor, but also hands the connection name to the client.
	 */
	public NBinaryPipeline(String host, int port, int timeout,
			String connectionName) {
		this.pipelineClient = new NPipelineClient(host, port,
				new NJedisConversion(), timeout, connectionName);
	}

	/**
	 * Keeps no header copy here. The header lives in the shared client, so it is the client's
	 * current header that later calls see.
	 */
	public void setCurrentHeader(Nheader header) {
		this.pipelineClient.setCurrentHeader(header);
	}

	/**
	 * A guard for subclasses. It throws JedisDataException whenever the client reports an open
	 * MULTI. The exception is unchecked, since no throws clause is declared.
	 */
	protected void checkIsInMulti() {
		if (this.pipelineClient.isInMulti()) {
			throw new JedisDataException(
					"Cannot use Jedis when in Multi. Please use JedisTransaction instead.");
		}
	}

	/**
	 * Asks the client's isConnectionStatusOk, a different query from isConnected below. The two
	 * answers need not match.
	 */
	public boolean isConnectedStatusOk() {
		return this.pipelineClient.isConnectionStatusOk();
	}

	/**
	 * Exposes the live client, so callers can queue commands on it directly and bypass this
	 * wrapper.
	 */
	public NPipelineClient getClient() {
		return pipelineClient;
	}

	/**
	 * Closes the single client. Further commands go to that closed client.
	 */
	public void close() {
		pipelineClient.close();
	}

	public boolean isConnected() {
		return pipelineClient.isConnected();
	}

	/**
	 * Returns without waiting for the reply. Calling get on the Future blocks until the client
	 * completes it or fails it.
	 */
	public Future<String> set(byte[] key, byte[] value) {
		return pipelineClient.set(key, value);
	}

	public Future<Long> incr(byte[] key) {
		return pipelineClient.incr(key);
	}

	public Future<byte[]> get(byte[] key) {
		return pipelineClient.get(key);
	}

	public Future<Long> del(byte[] key) {
		return pipelineClient.del(key);
	}

	public Future<Boolean> exists(byte[] key) {
		return pipelineClient.exists(key);
	}

	public Future<Long> expire(byte[] key, int seconds) {
		return pipelineClient.expire(key, seconds);
	}

	public Future<Long> persist(byte[] key) {
		return pipelineClient.persist(key);
	}

	public Future<Long> pexpire(byte[] key, long milliseconds) {
		return pipelineClient.pexpire(key, milliseconds);
	}

	public Future<Long> pttl(byte[] key) {
		return pipelineClient.pttl(key);
	}

	public Future<Long> setnx(byte[] key, byte[] byteValue) {
		return pipelineClient.setnx(key, byteValue);
	}

	public Future<Long> ttl(byte[] key) {
		return pipelineClient.ttl(key);
	}

	public Future<String> type(byte[] key) {
		return pipelineClient.type(key);
	}

	public Future<Long> append(byte[] key, byte[] byteValue) {
		return pipelineClient.append(key, byteValue);
	}

	public Future<Long> decr(byte[] key) {
		return pipelineClient.decr(key);
	}

	/**
	 * The amount is a long, passed unchanged. A negative value moves the counter the other way.
	 */
	public Future<Long> decrBy(byte[] key, long integer) {
		return pipelineClient.decrBy(key, integer);
	}

	public Future<byte[]> getrange(byte[] key, long startOffset, long endOffset) {
		return pipelineClient.getrange(key, startOffset, endOffset);
	}

	public Future<byte[]> getSet(byte[] key, byte[] byteValue) {
		return pipelineClient.getSet(key, byteValue);
	}

	public Future<Long> incrBy(byte[] key, long integer) {
		return pipelineClient.incrBy(key, integer);
	}

	/**
	 * The reply is parsed into a Double by the client and delivered through the Future.
	 */
	public Future<Double> incrByFloat(byte[] key, double value) {
		return pipelineClient.incrByFloat(key, value);
	}

	public Future<String> setex(byte[] key, int seconds, byte[] byteValue) {
		return pipelineClient.setex(key, seconds, byteValue);
	}

	public Future<Long> setrange(byte[] key, long offset, byte[] value) {
		return pipelineClient.setrange(key, offset, value);
	}

	public Future<Long> strlen(byte[] key) {
		return pipelineClient.strlen(key);
	}

	public Future<Long> hdel(byte[] key, byte[]... fields) {
		return pipelineClient.hdel(key, fields);
	}

	public Future<Boolean> hexists(byte[] key, byte[] field) {
		return pipelineClient.hexists(key, field);
	}

	public Future<byte[]> hget(byte[] key, byte[] field) {
		return pipelineClient.hget(key, field);
	}

	/**
	 * byte[] keeps Object's identity equals and hashCode. Looking up the returned map with a new
	 * array of the same bytes therefore misses, so iterate the entries instead.
	 */
	public Future<Map<byte[], byte[]>> hgetAll(byte[] key) {
		return pipelineClient.hgetAll(key);
	}

	public Future<Long> hincrBy(byte[] key, byte[] field, long value) {
		return pipelineClient.hincrBy(key, field, value);
	}

	public Future<Double> hincrByFloat(byte[] key, byte[] field, double value) {
		return pipelineClient.hincrByFloat(key, field, value);
	}

	/**
	 * Set membership tests also rely on identity for byte[]. contains with an equal-content array
	 * returns false.
	 */
	public Future<Set<byte[]>> hkeys(byte[] key) {
		return pipelineClient.hkeys(key);
	}

	public Future<Long> hlen(byte[] key) {
		return pipelineClient.hlen(key);
	}

	public Future<List<byte[]>> hmget(byte[] key, byte[]... fields) {
		return pipelineClient.hmget(key, fields);
	}

	/**
	 * The caller's map is passed as given, so a map keyed by byte[] can hold two entries with the
	 * same bytes.
	 */
	public Future<String> hmset(byte[] key, Map<byte[], byte[]> hash) {
		return pipelineClient.hmset(key, hash);
	}

	public Future<Long> hset(byte[] key, byte[] field, byte[] value) {
		return pipelineClient.hset(key, field, value);
	}

	public Future<Long> hsetnx(byte[] key, byte[] field, byte[] byteValue) {
		return pipelineClient.hsetnx(key, field, byteValue);
	}

	public Future<List<byte[]>> hvals(byte[] key) {
		return pipelineClient.hvals(key);
	}

	public Future<byte[]> lindex(byte[] key, long index) {
		return pipelineClient.lindex(key, index);
	}

	/**
	 * The position tells the client whether the value goes before or after the first element equal
	 * to pivot.
	 */
	public Future<Long> linsert(byte[] key, BinaryClient.LIST_POSITION where,
			byte[] pivot, byte[] value) {
		return pipelineClient.linsert(key, where, pivot, value);
	}

	public Future<Long> llen(byte[] key) {
		return pipelineClient.llen(key);
	}

	public Future<byte[]> lpop(byte[] key) {
		return pipelineClient.lpop(key);
	}

	public Future<Long> lpush(byte[] key, byte[]... byteValues) {
		return pipelineClient.lpush(key, byteValues);
	}

	public Future<Long> lpushx(byte[] key, byte[]... byteValues) {
		return pipelineClient.lpushx(key, byteValues);
	}

	public Future<List<byte[]>> lrange(byte[] key, long start, long end) {
		return pipelineClient.lrange(key, start, end);
	}

	public Future<Long> lrem(byte[] key, long count, byte[] value) {
		return pipelineClient.lrem(key, count, value);
	}

	public Future<String> lset(byte[] key, long index, byte[] value) {
		return pipelineClient.lset(key, index, value);
	}

	public Future<String> ltrim(byte[] key, long start, long end) {
		return pipelineClient.ltrim(key, start, end);
	}

	public Future<byte[]> rpop(byte[] key) {
		return pipelineClient.rpop(key);
	}

	public Future<Long> rpush(byte[] key, byte[]... byteValues) {
		return pipelineClient.rpush(key, byteValues);
	}

	public Future<Long> rpushx(byte[] key, byte[]... byteValues) {
		return pipelineClient.rpushx(key, byteValues);
	}

	public Future<Long> sadd(byte[] key, byte[]... members) {
		return pipelineClient.sadd(key, members);
	}

	public Future<Long> scard(byte[] key) {
		return pipelineClient.scard(key);
	}

	public Future<Boolean> sismember(byte[] key, byte[] member) {
		return pipelineClient.sismember(key, member);
	}

	public Future<Set<byte[]>> smembers(byte[] key) {
		return pipelineClient.smembers(key);
	}

	/**
	 * Without a count the reply is one member, or null content per the client, as byte[].
	 */
	public Future<byte[]> srandmember(byte[] key) {
		return pipelineClient.srandmember(key);
	}

	/**
	 * With a count the reply is a List rather than a Set, so repeated members can appear.
	 */
	public Future<List<byte[]>> srandmember(byte[] key, int count) {
		return pipelineClient.srandmember(key, count);
	}

	public Future<Long> srem(byte[] key, byte[]... members) {
		return pipelineClient.srem(key, members);
	}

	/**
	 * Each map entry pairs a member with its score. Identity keys mean two arrays with equal bytes
	 * count as two entries here.
	 */
	public Future<Long> zadd(byte[] key, Map<byte[], Double> scoreMembers) {
		return pipelineClient.zadd(key, scoreMembers);
	}

	public Future<Long> zcard(byte[] key) {
		return pipelineClient.zcard(key);
	}

	public Future<Long> zcount(byte[] key, double min, double max) {
		return pipelineClient.zcount(key, min, max);
	}

	public Future<Double> zincrby(byte[] key, double score, byte[] byteValue) {
		return pipelineClient.zincrby(key, score, byteValue);
	}

	public Future<Set<byte[]>> zrange(byte[] key, long start, long end) {
		return pipelineClient.zrange(key, start, end);
	}

	public Future<Set<byte[]>> zrangeByScore(byte[] key, double min, double max) {
		return pipelineClient.zrangeByScore(key, min, max);
	}

	/**
	 * Offset and count page through the score range. For example, offset 10 with count 5 asks for
	 * the 11th to 15th matches.
	 */
	public Future<Set<byte[]>> zrangeByScore(byte[] key, double min, double max,
			int offset, int count) {
		return pipelineClient.zrangeByScore(key, min, max, offset, count);
	}

	public Future<Long> zrem(byte[] key, byte[]... members) {
		return pipelineClient.zrem(key, members);
	}

	public Future<Long> zremrangeByRank(byte[] key, long start, long end) {
		return pipelineClient.zremrangeByRank(key, start, end);
	}

	/**
	 * The score bounds here are long, while zcount and zrangeByScore take double bounds.
	 * Fractional limits cannot be passed through this method.
	 */
	public Future<Long> zremrangeByScore(byte[] key, long start, long end) {
		return pipelineClient.zremrangeByScore(key, start, end);
	}

	/**
	 * Yields the member's score as a Double through the Future. The member is matched by its bytes
	 * on the server side.
	 */
	public Future<Double> zscore(byte[] key, byte[] byteValue) {
		return pipelineClient.zscore(key, byteValue);
	}
}
