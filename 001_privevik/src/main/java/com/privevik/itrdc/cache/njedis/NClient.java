/*
 * Builds each command's arguments in the order the server expects and hands them to execute.
 * execute flattens the mixed arguments into byte arrays, wraps them with the command and the
 * current header in an NJedisPara, and blocks in the inherited call until the reply comes or the
 * wait fails. Interruption and timeout both surface as JedisException, and the header is cleared
 * on every path, success or failure. Callers then pick the get...Reply parser that fits the
 * command's reply type; all parsers share one path through getOne and Protocol.read.
 */
package com.privevik.itrdc.cache.njedis;

import static com.privevik.itrdc.cache.myjedis.jedis.Protocol.Command.*;
import static com.privevik.itrdc.cache.myjedis.jedis.Protocol.Keyword.LIMIT;

import com.privevik.itrdc.cache.conn.ParaConversion;
import com.privevik.itrdc.cache.myjedis.jedis.BinaryClient;
import com.privevik.itrdc.cache.myjedis.jedis.BitOP;
import com.privevik.itrdc.cache.myjedis.jedis.BitPosParams;
import com.privevik.itrdc.cache.myjedis.jedis.BuilderFactory;
import com.privevik.itrdc.cache.myjedis.jedis.JedisCluster;
import com.privevik.itrdc.cache.myjedis.jedis.Protocol;
import com.privevik.itrdc.cache.myjedis.jedis.ProtocolCommand;
import com.privevik.itrdc.cache.myjedis.jedis.ScanParams;
import com.privevik.itrdc.cache.myjedis.jedis.SortingParams;
import com.privevik.itrdc.cache.myjedis.jedis.ZParams;
import com.privevik.itrdc.cache.myjedis.jedis.exceptions.JedisException;
import com.privevik.itrdc.cache.myjedis.util.RedisInputStream;
import com.privevik.itrdc.cache.myjedis.util.SafeEncoder;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * The synchronous client of NJedis: each command method sends its command through the
 * connection, waits for the reply and returns the reply's raw RESP bytes; the get...Reply methods
 * parse them. The header set with setCurrentHeader on the calling thread goes with the next
 * command only.
 */
public class NClient extends NBinaryPipelineClient {

	/**
	 * The conversion does framing and reply matching for this connection; timeOut is handed to the
	 * pipeline client as given.
	 */
	public NClient(final String host, final int port, final ParaConversion paraconversion, final int timeOut) {
		super(host, port, paraconversion, timeOut);
	}

	public NClient(final String host, final int port, final ParaConversion paraconversion, final int timeOut,
			final String connectionName) {
		// Same as the four-argument form, with the connection name passed on to the pipeline
		// client as well.
		super(host, port, paraconversion, timeOut, connectionName);
	}

	public byte[] sendCommand(final ProtocolCommand cmd, final String... args) {
		// The cast passes the array as a single part so flatten turns each string into one
		// argument; sendCommand(GET, "k") sends GET k.
		return execute(cmd, (Object) args);
	}

	/**
	 * Sends the command with its arguments flattened in order (strings, bytes, numbers, arrays and
	 * collections of them) and waits for the reply; the first argument goes into the frame header.
	 */
	public byte[] execute(final ProtocolCommand cmd, final Object... parts) {
		// Flattened arguments collect here in call order; nested arrays, collections and maps add
		// their elements in place.
		final List<byte[]> args = new ArrayList<byte[]>();
		flatten(parts, args);
		try {
			// call may throw InterruptedException or TimeoutException, both rewrapped below;
			// unchecked failures pass straight through to the caller.
			return call(new NJedisPara(cmd, getCurrentHeader(), args.toArray(new byte[args.size()][])));
		} catch (InterruptedException e) {
			// Interruption while waiting is reported as JedisException with the original exception
			// kept as its cause.
			throw new JedisException("连接异常", e);
		} catch (TimeoutException e) {
			// The TimeoutException's own message is reused, so callers see the same text.
			throw new JedisException(e.getMessage(), e);
		} finally {
			// Clearing in finally means a failed or timed-out command also drops its header, so
			// the next command needs setCurrentHeader again.
			removeCurrentHeader();
		}
	}

	private static void flatten(final Object part, final List<byte[]> args) {
		// byte[] is checked first and sent unchanged, so binary values and pre-encoded keywords
		// such as LIMIT.raw skip string encoding.
		if (part instanceof byte[]) {
			args.add((byte[]) part);
		} else if (part instanceof String) {
			args.add(SafeEncoder.encode((String) part));
		} else if (part instanceof Double) {
			// Double must be tested before the general Number branch, or 1.5 would go through
			// longValue and be sent as 1.
			args.add(Protocol.toByteArray((Double) part));
		} else if (part instanceof Number) {
			// Integer and Long values are sent as decimal text through longValue, so 10 becomes
			// "10".
			args.add(Protocol.toByteArray(((Number) part).longValue()));
		} else if (part instanceof int[]) {
			// int[] is not an Object[], so it needs its own branch; each slot becomes one
			// argument, which clusterAddSlots relies on.
			for (final int i : (int[]) part) {
				args.add(Protocol.toByteArray(i));
			}
		} else if (part instanceof Object[]) {
			// Covers String[] and other reference arrays, including the varargs array on the first
			// call; elements are flattened recursively, so nesting of any depth works.
			for (final Object o : (Object[]) part) {
				flatten(o, args);
			}
		} else if (part instanceof Collection<?>) {
			// Collections are walked in iteration order, e.g. the score and member list that zadd
			// builds.
			for (final Object o : (Collection<?>) part) {
				flatten(o, args);
			}
		} else if (part instanceof Map<?, ?>) {
			// Each entry adds key then value, so a map becomes alternating pairs in the map's
			// iteration order.
			for (final Map.Entry<?, ?> entry : ((Map<?, ?>) part).entrySet()) {
				flatten(entry.getKey(), args);
				flatten(entry.getValue(), args);
			}
		} else {
			// Anything else, including null and Boolean, stops the command here, before anything
			// is sent.
			throw new IllegalArgumentException("can't send " + part);
		}
	}

	/**
	 * Parses one RESP reply; an error reply throws JedisDataException.
	 */
	public Object getOne(final byte[] reply) {
		// The whole reply is already in memory, so it is parsed from a ByteArrayInputStream; the
		// returned object's type follows the RESP reply type.
		return Protocol.read(new RedisInputStream(new ByteArrayInputStream(reply)));
	}

	public String getStatusCodeReply(final byte[] reply) {
		// Status and bulk replies both parse to byte[]; a null bulk reply gives null rather than a
		// string.
		final byte[] status = (byte[]) getOne(reply);
		return status == null ? null : SafeEncoder.encode(status);
	}

	public String getBulkReply(final byte[] reply) {
		// Same parse as a status reply, since both arrive as byte[] from getOne.
		return getStatusCodeReply(reply);
	}

	public byte[] getBinaryBulkReply(final byte[] reply) {
		return (byte[]) getOne(reply);
	}

	public Long getIntegerReply(final byte[] reply) {
		// An integer reply parses to Long; any other reply type fails this cast with
		// ClassCastException.
		return (Long) getOne(reply);
	}

	public List<String> getMultiBulkReply(final byte[] reply) {
		// STRING_LIST decodes each element to a String and keeps null where an element is absent.
		return BuilderFactory.STRING_LIST.build(getOne(reply));
	}

	@SuppressWarnings("unchecked")
	public List<byte[]> getBinaryMultiBulkReply(final byte[] reply) {
		// The cast is unchecked, so a nested element that is not byte[] fails only where the
		// caller reads it.
		return (List<byte[]>) getOne(reply);
	}

	@SuppressWarnings("unchecked")
	public List<Object> getObjectMultiBulkReply(final byte[] reply) {
		return (List<Object>) getOne(reply);
	}

	@SuppressWarnings("unchecked")
	public List<Long> getIntegerMultiBulkReply(final byte[] reply) {
		return (List<Long>) getOne(reply);
	}

	public byte[] set(final String key, final String value) {
		// Example: set("k", "v") sends SET k v.
		return execute(SET, key, value);
	}

	public byte[] set(final String key, final String value, final String nxxx, final String expx, final long time) {
		// Options go in the order given: nxxx "NX", expx "EX" and time 10 send SET k v NX EX 10.
		return execute(SET, key, value, nxxx, expx, time);
	}

	public byte[] exists(final String key) {
		// One key, so the integer reply counts 0 or 1.
		return execute(EXISTS, key);
	}

	public byte[] del(final String... keys) {
		// The key array is the whole varargs, so del("a", "b") sends DEL a b; an empty array sends
		// DEL with no keys.
		return execute(DEL, keys);
	}

	public byte[] del(final String key) {
		// Sends the same frame as the array form given a one-element array.
		return execute(DEL, key);
	}

	public byte[] type(final String key) {
		return execute(TYPE, key);
	}

	public byte[] keys(final String pattern) {
		// The pattern goes verbatim; glob characters reach the server unchanged.
		return execute(KEYS, pattern);
	}

	public byte[] randomKey() {
		return execute(RANDOMKEY);
	}

	public byte[] rename(final String oldkey, final String newkey) {
		// Old key precedes new key, matching RENAME's argument order.
		return execute(RENAME, oldkey, newkey);
	}

	public byte[] renamenx(final String oldkey, final String newkey) {
		return execute(RENAMENX, oldkey, newkey);
	}

	public byte[] expire(final String key, final int seconds) {
		// seconds travels as a Number and is sent as decimal text.
		return execute(EXPIRE, key, seconds);
	}

	public byte[] expireAt(final String key, final long unixTime) {
		// The timestamp is a long sent as decimal text.
		return execute(EXPIREAT, key, unixTime);
	}

	public byte[] ttl(final String key) {
		return execute(TTL, key);
	}

	public byte[] move(final String key, final int dbIndex) {
		// The target database index follows the key as a number.
		return execute(MOVE, key, dbIndex);
	}

	public byte[] getSet(final String key, final String value) {
		return execute(GETSET, key, value);
	}

	public byte[] mget(final String... keys) {
		return execute(MGET, keys);
	}

	public byte[] setnx(final String key, final String value) {
		return execute(SETNX, key, value);
	}

	public byte[] setex(final String key, final int seconds, final String value) {
		// Seconds sit between key and value, as SETEX takes them.
		return execute(SETEX, key, seconds, value);
	}

	public byte[] mset(final String... keysvalues) {
		// keysvalues must alternate key and value; they are sent in that order without any check.
		return execute(MSET, keysvalues);
	}

	public byte[] msetnx(final String... keysvalues) {
		return execute(MSETNX, keysvalues);
	}

	public byte[] decrBy(final String key, final long integer) {
		return execute(DECRBY, key, integer);
	}

	public byte[] decr(final String key) {
		return execute(DECR, key);
	}

	public byte[] incrBy(final String key, final long integer) {
		return execute(INCRBY, key, integer);
	}

	public byte[] incrByFloat(final String key, final double value) {
		// The double goes through flatten's Double branch, keeping its fraction.
		return execute(INCRBYFLOAT, key, value);
	}

	public byte[] incr(final String key) {
		return execute(INCR, key);
	}

	public byte[] append(final String key, final String value) {
		return execute(APPEND, key, value);
	}

	public byte[] substr(final String key, final int start, final int end) {
		// start and end are ints sent as decimal text after the key.
		return execute(SUBSTR, key, start, end);
	}

	public byte[] hset(final String key, final String field, final String value) {
		return execute(HSET, key, field, value);
	}

	public byte[] hget(final String key, final String field) {
		return execute(HGET, key, field);
	}

	public byte[] hsetnx(final String key, final String field, final String value) {
		return execute(HSETNX, key, field, value);
	}

	public byte[] hmset(final String key, final Map<String, String> hash) {
		// The map flattens to alternating field and value after the key: {f=v, g=w} sends HMSET
		// key f v g w in the map's iteration order.
		return execute(HMSET, key, hash);
	}

	public byte[] hmget(final String key, final String... fields) {
		// The field array is flattened after the key, one argument per field.
		return execute(HMGET, key, fields);
	}

	public byte[] hincrBy(final String key, final String field, final long value) {
		// The increment is a long sent as decimal text after the field.
		return execute(HINCRBY, key, field, value);
	}

	public byte[] hincrByFloat(final String key, final String field, final double value) {
		return execute(HINCRBYFLOAT, key, field, value);
	}

	public byte[] hexists(final String key, final String field) {
		return execute(HEXISTS, key, field);
	}

	public byte[] hdel(final String key, final String... fields) {
		return execute(HDEL, key, fields);
	}

	public byte[] hlen(final String key) {
		return execute(HLEN, key);
	}

	public byte[] hkeys(final String key) {
		return execute(HKEYS, key);
	}

	public byte[] hvals(final String key) {
		return execute(HVALS, key);
	}

	public byte[] hgetAll(final String key) {
		// Field-value pairs come back as one flat multi-bulk reply for the caller to parse.
		return execute(HGETALL, key);
	}

	public byte[] rpush(final String key, final String... strings) {
		// Values follow the key in array order.
		return execute(RPUSH, key, strings);
	}

	public byte[] lpush(final String key, final String... strings) {
		return execute(LPUSH, key, strings);
	}

	public byte[] llen(final String key) {
		return execute(LLEN, key);
	}

	public byte[] lrange(final String key, final long start, final long end) {
		// start and end are longs sent as decimal text; negative indexes pass through unchanged.
		return execute(LRANGE, key, start, end);
	}

	public byte[] ltrim(final String key, final long start, final long end) {
		return execute(LTRIM, key, start, end);
	}

	public byte[] lindex(final String key, final long index) {
		return execute(LINDEX, key, index);
	}

	public byte[] lset(final String key, final long index, final String value) {
		return execute(LSET, key, index, value);
	}

	public byte[] lrem(final String key, final long count, final String value) {
		// count comes before value, matching LREM's argument order.
		return execute(LREM, key, count, value);
	}

	public byte[] lpop(final String key) {
		return execute(LPOP, key);
	}

	public byte[] rpop(final String key) {
		return execute(RPOP, key);
	}

	public byte[] rpoplpush(final String srckey, final String dstkey) {
		return execute(RPOPLPUSH, srckey, dstkey);
	}

	public byte[] sadd(final String key, final String... members) {
		return execute(SADD, key, members);
	}

	public byte[] smembers(final String key) {
		return execute(SMEMBERS, key);
	}

	public byte[] srem(final String key, final String... members) {
		return execute(SREM, key, members);
	}

	public byte[] spop(final String key) {
		return execute(SPOP, key);
	}

	public byte[] spop(final String key, final long count) {
		// The count form adds a third argument; without it SPOP gets no count.
		return execute(SPOP, key, count);
	}

	public byte[] smove(final String srckey, final String dstkey, final String member) {
		return execute(SMOVE, srckey, dstkey, member);
	}

	public byte[] scard(final String key) {
		return execute(SCARD, key);
	}

	public byte[] sismember(final String key, final String member) {
		return execute(SISMEMBER, key, member);
	}

	public byte[] sinter(final String... keys) {
		return execute(SINTER, keys);
	}

	public byte[] sinterstore(final String dstkey, final String... keys) {
		// The destination key precedes the source keys.
		return execute(SINTERSTORE, dstkey, keys);
	}

	public byte[] sunion(final String... keys) {
		return execute(SUNION, keys);
	}

	public byte[] sunionstore(final String dstkey, final String... keys) {
		return execute(SUNIONSTORE, dstkey, keys);
	}

	public byte[] sdiff(final String... keys) {
		return execute(SDIFF, keys);
	}

	public byte[] sdiffstore(final String dstkey, final String... keys) {
		return execute(SDIFFSTORE, dstkey, keys);
	}

	public byte[] srandmember(final String key) {
		return execute(SRANDMEMBER, key);
	}

	public byte[] srandmember(final String key, final int count) {
		// The int count follows the key as decimal text.
		return execute(SRANDMEMBER, key, count);
	}

	public byte[] zadd(final String key, final double score, final String member) {
		// Score precedes member, as ZADD takes them.
		return execute(ZADD, key, score, member);
	}

	public byte[] zadd(final String key, final Map<String, Double> scoreMembers) {
		// Builds score, member pairs in the map's iteration order; {a=1.5} flattens to ZADD key
		// 1.5 a, with 1.5 kept as a double.
		final List<Object> args = new ArrayList<Object>();
		for (final Map.Entry<String, Double> entry : scoreMembers.entrySet()) {
			args.add(entry.getValue());
			args.add(entry.getKey());
		}
		return execute(ZADD, key, args);
	}

	public byte[] zrange(final String key, final long start, final long end) {
		return execute(ZRANGE, key, start, end);
	}

	public byte[] zrem(final String key, final String... members) {
		return execute(ZREM, key, members);
	}

	public byte[] zincrby(final String key, final double score, final String member) {
		return execute(ZINCRBY, key, score, member);
	}

	public byte[] zrank(final String key, final String member) {
		return execute(ZRANK, key, member);
	}

	public byte[] zrevrank(final String key, final String member) {
		return execute(ZREVRANK, key, member);
	}

	public byte[] zrevrange(final String key, final long start, final long end) {
		return execute(ZREVRANGE, key, start, end);
	}

	public byte[] zrangeWithScores(final String key, final long start, final long end) {
		// WITHSCORES is appended as a plain string argument after the range.
		return execute(ZRANGE, key, start, end, "WITHSCORES");
	}

	public byte[] zrevrangeWithScores(final String key, final long start, final long end) {
		return execute(ZREVRANGE, key, start, end, "WITHSCORES");
	}

	public byte[] zcard(final String key) {
		return execute(ZCARD, key);
	}

	public byte[] zscore(final String key, final String member) {
		return execute(ZSCORE, key, member);
	}

	public byte[] watch(final String... keys) {
		// Keys are sent as given after WATCH.
		return execute(WATCH, keys);
	}

	public byte[] sort(final String key) {
		return execute(SORT, key);
	}

	public byte[] sort(final String key, final SortingParams sortingParameters) {
		// The sorting parameters follow the key, flattened in the order getParams gives them.
		return execute(SORT, key, sortingParameters.getParams());
	}

	public byte[] blpop(final String... args) {
		// All strings go as given, so the caller supplies the keys and the trailing timeout as
		// text.
		return execute(BLPOP, args);
	}

	public byte[] brpop(final String... args) {
		return execute(BRPOP, args);
	}

	public byte[] sort(final String key, final SortingParams sortingParameters, final String dstkey) {
		// STORE and the destination key come after the sort parameters.
		return execute(SORT, key, sortingParameters.getParams(), "STORE", dstkey);
	}

	public byte[] sort(final String key, final String dstkey) {
		return execute(SORT, key, "STORE", dstkey);
	}

	public byte[] zcount(final String key, final double min, final double max) {
		return execute(ZCOUNT, key, min, max);
	}

	public byte[] zcount(final String key, final String min, final String max) {
		// String bounds go verbatim, so forms like "(1" or "-inf" reach the server unchanged; the
		// double overload sends numeric text.
		return execute(ZCOUNT, key, min, max);
	}

	public byte[] zrangeByScore(final String key, final double min, final double max) {
		return execute(ZRANGEBYSCORE, key, min, max);
	}

	public byte[] zrangeByScore(final String key, final String min, final String max) {
		return execute(ZRANGEBYSCORE, key, min, max);
	}

	public byte[] zrangeByScore(final String key, final double min, final double max, final int offset, final int count) {
		// LIMIT is sent as its raw bytes, then offset and count: offset 0 and count 10 add LIMIT 0
		// 10.
		return execute(ZRANGEBYSCORE, key, min, max, LIMIT.raw, offset, count);
	}

	public byte[] zrangeByScore(final String key, final String min, final String max, final int offset, final int count) {
		return execute(ZRANGEBYSCORE, key, min, max, LIMIT.raw, offset, count);
	}

	public byte[] zrangeByScoreWithScores(final String key, final double min, final double max) {
		return execute(ZRANGEBYSCORE, key, min, max, "WITHSCORES");
	}

	public byte[] zrangeByScoreWithScores(final String key, final String min, final String max) {
		return execute(ZRANGEBYSCORE, key, min, max, "WITHSCORES");
	}

	public byte[] zrangeByScoreWithScores(final String key, final double min, final double max, final int offset, final int count) {
		// WITHSCORES comes before the LIMIT clause in this frame.
		return execute(ZRANGEBYSCORE, key, min, max, "WITHSCORES", LIMIT.raw, offset, count);
	}

	public byte[] zrangeByScoreWithScores(final String key, final String min, final String max, final int offset, final int count) {
		return execute(ZRANGEBYSCORE, key, min, max, "WITHSCORES", LIMIT.raw, offset, count);
	}

	public byte[] zrevrangeByScore(final String key, final double max, final double min) {
		// The reverse form takes max before min and sends them in that order.
		return execute(ZREVRANGEBYSCORE, key, max, min);
	}

	public byte[] zrevrangeByScore(final String key, final String max, final String min) {
		return execute(ZREVRANGEBYSCORE, key, max, min);
	}

	public byte[] zrevrangeByScore(final String key, final double max, final double min, final int offset, final int count) {
		return execute(ZREVRANGEBYSCORE, key, max, min, LIMIT.raw, offset, count);
	}

	public byte[] zrevrangeByScoreWithScores(final String key, final double max, final double min) {
		return execute(ZREVRANGEBYSCORE, key, max, min, "WITHSCORES");
	}

	public byte[] zrevrangeByScoreWithScores(final String key, final double max, final double min, final int offset, final int count) {
		return execute(ZREVRANGEBYSCORE, key, max, min, "WITHSCORES", LIMIT.raw, offset, count);
	}

	public byte[] zrevrangeByScoreWithScores(final String key, final String max, final String min, final int offset, final int count) {
		return execute(ZREVRANGEBYSCORE, key, max, min, "WITHSCORES", LIMIT.raw, offset, count);
	}

	public byte[] zrevrangeByScore(final String key, final String max, final String min, final int offset, final int count) {
		return execute(ZREVRANGEBYSCORE, key, max, min, LIMIT.raw, offset, count);
	}

	public byte[] zrevrangeByScoreWithScores(final String key, final String max, final String min) {
		return execute(ZREVRANGEBYSCORE, key, max, min, "WITHSCORES");
	}

	public byte[] zremrangeByRank(final String key, final long start, final long end) {
		return execute(ZREMRANGEBYRANK, key, start, end);
	}

	public byte[] zremrangeByScore(final String key, final double start, final double end) {
		return execute(ZREMRANGEBYSCORE, key, start, end);
	}

	public byte[] zremrangeByScore(final String key, final String start, final String end) {
		return execute(ZREMRANGEBYSCORE, key, start, end);
	}

	public byte[] zunionstore(final String dstkey, final String... sets) {
		// The number of source keys is sent before them: zunionstore("d", "a", "b") sends
		// ZUNIONSTORE d 2 a b.
		return execute(ZUNIONSTORE, dstkey, sets.length, sets);
	}

	public byte[] zunionstore(final String dstkey, final ZParams params, final String... sets) {
		// Weights and aggregate parameters from params follow the source keys.
		return execute(ZUNIONSTORE, dstkey, sets.length, sets, params.getParams());
	}

	public byte[] zinterstore(final String dstkey, final String... sets) {
		return execute(ZINTERSTORE, dstkey, sets.length, sets);
	}

	public byte[] zinterstore(final String dstkey, final ZParams params, final String... sets) {
		return execute(ZINTERSTORE, dstkey, sets.length, sets, params.getParams());
	}

	public byte[] zlexcount(final String key, final String min, final String max) {
		return execute(ZLEXCOUNT, key, min, max);
	}

	public byte[] zrangeByLex(final String key, final String min, final String max) {
		return execute(ZRANGEBYLEX, key, min, max);
	}

	public byte[] zrangeByLex(final String key, final String min, final String max, final int offset, final int count) {
		// The LIMIT clause follows the lexical bounds, as in the score forms.
		return execute(ZRANGEBYLEX, key, min, max, LIMIT.raw, offset, count);
	}

	public byte[] strlen(final String key) {
		return execute(STRLEN, key);
	}

	public byte[] lpushx(final String key, final String... string) {
		return execute(LPUSHX, key, string);
	}

	public byte[] persist(final String key) {
		return execute(PERSIST, key);
	}

	public byte[] rpushx(final String key, final String... string) {
		return execute(RPUSHX, key, string);
	}

	public byte[] echo(final String string) {
		return execute(ECHO, string);
	}

	public byte[] linsert(final String key, final BinaryClient.LIST_POSITION where, final String pivot, final String value) {
		// where.raw is already bytes and passes unchanged between key and pivot.
		return execute(LINSERT, key, where.raw, pivot, value);
	}

	public byte[] brpoplpush(final String source, final String destination, final int timeout) {
		// timeout is an int sent as decimal text after both keys.
		return execute(BRPOPLPUSH, source, destination, timeout);
	}

	public byte[] setbit(final String key, final long offset, final boolean value) {
		// The boolean is mapped to 1 or 0 here because flatten rejects Boolean.
		return execute(SETBIT, key, offset, value ? 1 : 0);
	}

	public byte[] setbit(final String key, final long offset, final String value) {
		return execute(SETBIT, key, offset, value);
	}

	public byte[] getbit(final String key, final long offset) {
		return execute(GETBIT, key, offset);
	}

	public byte[] setrange(final String key, final long offset, final String value) {
		return execute(SETRANGE, key, offset, value);
	}

	public byte[] getrange(final String key, final long startOffset, final long endOffset) {
		return execute(GETRANGE, key, startOffset, endOffset);
	}

	public byte[] bitpos(final String key, final boolean value, final BitPosParams params) {
		// Same boolean mapping as setbit; the options from params follow the bit value.
		return execute(BITPOS, key, value ? 1 : 0, params.getParams());
	}

	public byte[] configGet(final String pattern) {
		// The subcommand word GET goes as the first argument after CONFIG.
		return execute(CONFIG, "GET", pattern);
	}

	public byte[] configSet(final String parameter, final String value) {
		return execute(CONFIG, "SET", parameter, value);
	}

	public byte[] eval(final String script, final int keyCount, final String... params) {
		// keyCount, sent between the script and params, tells the server how many of params are
		// keys; nothing here checks it against params.length.
		return execute(EVAL, script, keyCount, params);
	}

	public byte[] publish(final String channel, final String message) {
		return execute(PUBLISH, channel, message);
	}

	public byte[] evalsha(final String sha1, final int keyCount, final String... params) {
		return execute(EVALSHA, sha1, keyCount, params);
	}

	public byte[] scriptExists(final String... sha1) {
		// The digests follow the EXISTS word, one argument each.
		return execute(SCRIPT, "EXISTS", sha1);
	}

	public byte[] scriptLoad(final String script) {
		return execute(SCRIPT, "LOAD", script);
	}

	public byte[] slowlogGet() {
		return execute(SLOWLOG, "GET");
	}

	public byte[] slowlogGet(final long entries) {
		// entries is sent as decimal text after GET.
		return execute(SLOWLOG, "GET", entries);
	}

	public byte[] objectRefcount(final String string) {
		// The subcommand word precedes the key, as in the ENCODING and IDLETIME forms below.
		return execute(OBJECT, "REFCOUNT", string);
	}

	public byte[] objectEncoding(final String string) {
		return execute(OBJECT, "ENCODING", string);
	}

	public byte[] objectIdletime(final String string) {
		return execute(OBJECT, "IDLETIME", string);
	}

	public byte[] bitcount(final String key) {
		return execute(BITCOUNT, key);
	}

	public byte[] bitcount(final String key, final long start, final long end) {
		// The byte range is sent as two long values after the key.
		return execute(BITCOUNT, key, start, end);
	}

	public byte[] bitop(final BitOP op, final String destKey, final String... srcKeys) {
		// The operation is sent as the enum constant's name.
		return execute(BITOP, op.name(), destKey, srcKeys);
	}

	public byte[] dump(final String key) {
		return execute(DUMP, key);
	}

	public byte[] restore(final String key, final int ttl, final byte[] serializedValue) {
		// The serialized value is a byte[] and goes unchanged, without string encoding.
		return execute(RESTORE, key, ttl, serializedValue);
	}

	public byte[] pexpire(final String key, final long milliseconds) {
		return execute(PEXPIRE, key, milliseconds);
	}

	public byte[] pexpireAt(final String key, final long millisecondsTimestamp) {
		return execute(PEXPIREAT, key, millisecondsTimestamp);
	}

	public byte[] pttl(final String key) {
		return execute(PTTL, key);
	}

	public byte[] psetex(final String key, final long milliseconds, final String value) {
		return execute(PSETEX, key, milliseconds, value);
	}

	public byte[] set(final String key, final String value, final String nxxx) {
		return execute(SET, key, value, nxxx);
	}

	public byte[] set(final String key, final String value, final String nxxx, final String expx, final int time) {
		return execute(SET, key, value, nxxx, expx, time);
	}

	public byte[] clientKill(final String client) {
		return execute(CLIENT, "KILL", client);
	}

	public byte[] clientSetname(final String name) {
		return execute(CLIENT, "SETNAME", name);
	}

	public byte[] migrate(final String host, final int port, final String key, final int destinationDb, final int timeout) {
		// Arguments go in MIGRATE's order: host, port, key, database, timeout.
		return execute(MIGRATE, host, port, key, destinationDb, timeout);
	}

	public byte[] scan(final String cursor, final ScanParams params) {
		// Cursor comes first, then the scan options from params.
		return execute(SCAN, cursor, params.getParams());
	}

	public byte[] hscan(final String key, final String cursor, final ScanParams params) {
		return execute(HSCAN, key, cursor, params.getParams());
	}

	public byte[] sscan(final String key, final String cursor, final ScanParams params) {
		return execute(SSCAN, key, cursor, params.getParams());
	}

	public byte[] zscan(final String key, final String cursor, final ScanParams params) {
		return execute(ZSCAN, key, cursor, params.getParams());
	}

	public byte[] hscanlimit(final String key, final String cursor, final int number, final ScanParams params) {
		// The custom command carries number between the cursor and the scan options.
		return execute(BinaryJedisCustomCommand.CustomCommand.HSCANLIMIT, key, cursor, number, params.getParams());
	}

	public byte[] sscanlimit(final String key, final String cursor, final int number, final ScanParams params) {
		return execute(BinaryJedisCustomCommand.CustomCommand.SSCANLIMIT, key, cursor, number, params.getParams());
	}

	public byte[] zscanlimit(final String key, final String cursor, final int number, final ScanParams params) {
		return execute(BinaryJedisCustomCommand.CustomCommand.ZSCANLIMIT, key, cursor, number, params.getParams());
	}

	public byte[] clusterNodes() {
		return execute(CLUSTER, "NODES");
	}

	public byte[] clusterMeet(final String ip, final int port) {
		return execute(CLUSTER, "MEET", ip, port);
	}

	public byte[] clusterReset(final JedisCluster.Reset resetType) {
		// The reset type is sent as its constant name.
		return execute(CLUSTER, "RESET", resetType.name());
	}

	public byte[] clusterAddSlots(final int... slots) {
		// slots is an int[], which flatten expands to one decimal argument per slot: {1, 2, 3}
		// sends ADDSLOTS 1 2 3.
		return execute(CLUSTER, "ADDSLOTS", slots);
	}

	public byte[] clusterDelSlots(final int... slots) {
		return execute(CLUSTER, "DELSLOTS", slots);
	}

	public byte[] clusterInfo() {
		return execute(CLUSTER, "INFO");
	}

	public byte[] clusterGetKeysInSlot(final int slot, final int count) {
		return execute(CLUSTER, "GETKEYSINSLOT", slot, count);
	}

	public byte[] clusterSetSlotNode(final int slot, final String nodeId) {
		// The NODE, MIGRATING, IMPORTING and STABLE forms differ only in the word after the slot
		// and whether a node id follows.
		return execute(CLUSTER, "SETSLOT", slot, "NODE", nodeId);
	}

	public byte[] clusterSetSlotMigrating(final int slot, final String nodeId) {
		return execute(CLUSTER, "SETSLOT", slot, "MIGRATING", nodeId);
	}

	public byte[] clusterSetSlotImporting(final int slot, final String nodeId) {
		return execute(CLUSTER, "SETSLOT", slot, "IMPORTING", nodeId);
	}

	public byte[] clusterSetSlotStable(final int slot) {
		return execute(CLUSTER, "SETSLOT", slot, "STABLE");
	}

	public byte[] clusterForget(final String nodeId) {
		return execute(CLUSTER, "FORGET", nodeId);
	}

	public byte[] clusterFlushSlots() {
		return execute(CLUSTER, "FLUSHSLOTS");
	}

	public byte[] clusterKeySlot(final String key) {
		return execute(CLUSTER, "KEYSLOT", key);
	}

	public byte[] clusterCountKeysInSlot(final int slot) {
		return execute(CLUSTER, "COUNTKEYSINSLOT", slot);
	}

	public byte[] clusterSaveConfig() {
		return execute(CLUSTER, "SAVECONFIG");
	}

	public byte[] clusterReplicate(final String nodeId) {
		return execute(CLUSTER, "REPLICATE", nodeId);
	}

	public byte[] clusterSlaves(final String nodeId) {
		return execute(CLUSTER, "SLAVES", nodeId);
	}

	public byte[] clusterFailover() {
		return execute(CLUSTER, "FAILOVER");
	}

	public byte[] asking() {
		return execute(ASKING);
	}

	public byte[] pubsubChannels(final String pattern) {
		return execute(PUBSUB, "CHANNELS", pattern);
	}

	public byte[] pubsubNumPat() {
		return execute(PUBSUB, "NUMPAT");
	}

	public byte[] pubsubNumSub(final String... channels) {
		// Channels follow NUMSUB, one argument each.
		return execute(PUBSUB, "NUMSUB", channels);
	}

	public byte[] zremrangeByLex(final String key, final String min, final String max) {
		return execute(ZREMRANGEBYLEX, key, min, max);
	}

	public byte[] zrevrangeByLex(final String key, final String max, final String min) {
		return execute(ZREVRANGEBYLEX, key, max, min);
	}

	public byte[] zrevrangeByLex(final String key, final String max, final String min, final int offset, final int count) {
		// LIMIT, offset and count follow max and min.
		return execute(ZREVRANGEBYLEX, key, max, min, LIMIT.raw, offset, count);
	}

	public byte[] pfadd(final String key, final String... elements) {
		return execute(PFADD, key, elements);
	}

	public byte[] pfcount(final String key) {
		return execute(PFCOUNT, key);
	}

	public byte[] pfcount(final String... keys) {
		// Sends the same frame as the single-key form when given one key.
		return execute(PFCOUNT, keys);
	}

	public byte[] pfmerge(final String destkey, final String... sourcekeys) {
		return execute(PFMERGE, destkey, sourcekeys);
	}

	public byte[] vset(final String key, final String value, final long version) {
		// The version number goes last, after key and value.
		return execute(BinaryJedisVersionCommands.VersionCommand.VSET, key, value, version);
	}

	public byte[] vset(final String key, final String value, final String nxxx, final String expx, final long time, final long version) {
		// The SET-style options come first and the version is appended after time.
		return execute(BinaryJedisVersionCommands.VersionCommand.VSET, key, value, nxxx, expx, time, version);
	}

	public byte[] vget(final String key) {
		// Only the key is sent; the reply is left unparsed.
		return execute(BinaryJedisVersionCommands.VersionCommand.VGET, key);
	}

	public byte[] setmax(final String key, final long value) {
		// Custom commands use the same path as built-in ones: the key, then the number as decimal
		// text.
		return execute(BinaryJedisCustomCommand.CustomCommand.SETMAX, key, value);
	}

	public byte[] hsetmax(final String key, final String field, final long value) {
		// Hash forms put the field between key and value.
		return execute(BinaryJedisCustomCommand.CustomCommand.HSETMAX, key, field, value);
	}

	public byte[] setmaxfloat(final String key, final double value) {
		// The float variants send the value through the Double branch so the fraction survives.
		return execute(BinaryJedisCustomCommand.CustomCommand.SETMAXFLOAT, key, value);
	}

	public byte[] hsetmaxfloat(final String key, final String field, final double value) {
		return execute(BinaryJedisCustomCommand.CustomCommand.HSETMAXFLOAT, key, field, value);
	}

	public byte[] setmin(final String key, final long value) {
		return execute(BinaryJedisCustomCommand.CustomCommand.SETMIN, key, value);
	}

	public byte[] hsetmin(final String key, final String field, final long value) {
		return execute(BinaryJedisCustomCommand.CustomCommand.HSETMIN, key, field, value);
	}

	public byte[] setminfloat(final String key, final double value) {
		return execute(BinaryJedisCustomCommand.CustomCommand.SETMINFLOAT, key, value);
	}

	public byte[] hsetminfloat(final String key, final String field, final double value) {
		return execute(BinaryJedisCustomCommand.CustomCommand.HSETMINFLOAT, key, field, value);
	}

	public byte[] setavg(final String key, final long value) {
		// Same key-then-value order as the other custom commands.
		return execute(BinaryJedisCustomCommand.CustomCommand.SETAVG, key, value);
	}

	public byte[] hsetavg(final String key, final String field, final long value) {
		return execute(BinaryJedisCustomCommand.CustomCommand.HSETAVG, key, field, value);
	}

	public byte[] setavgfloat(final String key, final double value) {
		return execute(BinaryJedisCustomCommand.CustomCommand.SETAVGFLOAT, key, value);
	}

	public byte[] hsetavgfloat(final String key, final String field, final double value) {
		return execute(BinaryJedisCustomCommand.CustomCommand.HSETAVGFLOAT, key, field, value);
	}
}
