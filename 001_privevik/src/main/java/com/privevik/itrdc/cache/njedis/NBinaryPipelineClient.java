/*
 * Sends Redis-style commands asynchronously over a LongConnection. Each public method encodes its
 * arguments as byte arrays in the command's argument order and chooses a reply Builder. It then
 * calls sendCommand, which wraps the command, the calling thread's current header and the
 * arguments in an NJedisPara and hands them to asyncall, returning a Future. A caller that needs a
 * header sets it with setCurrentHeader on the same thread right before the command. sendCommand
 * reads that header and clears it in a finally block, so a header applies to exactly one command.
 */
package com.privevik.itrdc.cache.njedis;

import static com.privevik.itrdc.cache.myjedis.jedis.BuilderFactory.*;
import static com.privevik.itrdc.cache.myjedis.jedis.Protocol.Command.*;
import static com.privevik.itrdc.cache.myjedis.jedis.Protocol.toByteArray;
import static com.privevik.itrdc.cache.myjedis.jedis.Protocol.Keyword.LIMIT;

import com.privevik.itrdc.cache.conn.LongConnection;
import com.privevik.itrdc.cache.conn.ParaConversion;
import com.privevik.itrdc.cache.myjedis.jedis.BinaryClient;
import com.privevik.itrdc.cache.myjedis.jedis.Builder;
import com.privevik.itrdc.cache.myjedis.jedis.ProtocolCommand;
import com.privevik.itrdc.cache.myjedis.jedis.exceptions.JedisException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

public class NBinaryPipelineClient extends LongConnection {

	private boolean isInMulti;

	/**
	 * Per-thread storage, so threads sharing one client each carry their own header; a value stays
	 * until sendCommand or removeCurrentHeader clears it.
	 */
	private ThreadLocal<Nheader> groupInfo = new ThreadLocal<Nheader>();

	/**
	 * Passes every setting straight to LongConnection; the shorter constructors below leave the
	 * omitted values to LongConnection.
	 */
	public NBinaryPipelineClient(final String host, final int port, ParaConversion paraconversion, final int timeOut, final String connectionName) {
		super(host, port, paraconversion, timeOut, connectionName);
	}

	public NBinaryPipelineClient(final String host, final int port, ParaConversion paraconversion, final int timeOut) {
		super(host, port, paraconversion, timeOut);
	}

	public NBinaryPipelineClient(final String host, final int port, ParaConversion paraconversion) {
		super(host, port, paraconversion);
	}

	/**
	 * 设置请求头信息
	 * @param groupInfo
	 */
	public void setCurrentHeader(Nheader groupInfo) {
		// Visible only to the calling thread and consumed by that thread's next sendCommand, so it
		// must be set again before each command that needs it.
		this.groupInfo.set(groupInfo);
	}

	protected Nheader getCurrentHeader() {
		// Yields null when nothing was set on this thread since the last command; that null is
		// passed into NJedisPara unchanged.
		return groupInfo.get();
	}

	public void removeCurrentHeader() {
		// sendCommand also calls this from its finally block; calling it with no header set does
		// nothing.
		groupInfo.remove();
	}

	public boolean isInMulti() {
		return isInMulti;
	}

	// Prepends the key to the remaining arguments.
	private byte[][] joinParameters(byte[] first, byte[][] rest) {
		// One slot larger than rest so the key lands at index 0; for key k and rest {f1, f2} the
		// result is {k, f1, f2}. The inner arrays are shared, not copied. An empty rest gives just
		// {k}, and a null rest throws NullPointerException at rest.length.
		byte[][] result = new byte[rest.length + 1][];
		result[0] = first;
		for (int i = 0; i < rest.length; i++) {
			result[i + 1] = rest[i];
		}
		return result;
	}

	/**
	 * The builder is not applied here; it travels with the request to asyncall, which decodes the
	 * reply into the Future's value type.
	 */
	protected <V> Future<V> sendCommand(final ProtocolCommand cmd, final Builder<V> builder, final byte[]... args){
		try {
			// The header is read at this moment, so a header set after this call has no effect on
			// this command.
			return asyncall(new NJedisPara(cmd,getCurrentHeader(),args), builder);
		} catch (InterruptedException e) {
			// Interruption is rethrown as an unchecked JedisException with a fixed message,
			// keeping the cause.
			throw new JedisException("连接异常", e);
		} catch (TimeoutException e){
			// A timeout keeps its own message in the JedisException.
			throw new JedisException(e.getMessage(), e);
		}
		finally {
			// Runs on success and on every exception, so a header never carries over into this
			// thread's next command, which matters when threads are pooled and reused.
			removeCurrentHeader();
		}
	}

	public Future<String> set(byte[] key, byte[] value) {
		return sendCommand(SET, STRING, key, value);
	}

	public Future<Long> incr(byte[] key) {
		return sendCommand(INCR, LONG, key);
	}

	public Future<byte[]> get(byte[] key) {
		return sendCommand(GET, BYTE_ARRAY, key);
	}

	public Future<Long> del(byte[] key) {
		return sendCommand(DEL, LONG, key);
	}

	public Future<Boolean> exists(byte[] key) {
		// The BOOLEAN builder turns the server's integer reply into a Boolean.
		return sendCommand(EXISTS, BOOLEAN, key);
	}

	public Future<Long> expire(byte[] key, int seconds) {
		// The int seconds value is encoded by toByteArray before sending; pexpire below takes
		// milliseconds as a long instead.
		return sendCommand(EXPIRE, LONG, key, toByteArray(seconds));
	}

	public Future<Long> persist(final byte[] key) {
		return sendCommand(PERSIST, LONG, key);
	}

	public Future<Long> pexpire(final byte[] key, final long milliseconds) {
		return sendCommand(PEXPIRE, LONG, key, toByteArray(milliseconds));
	}

	public Future<Long> pttl(final byte[] key) {
		return sendCommand(PTTL, LONG, key);
	}

	public Future<Long> setnx(final byte[] key, final byte[] byteValue) {
		return sendCommand(SETNX, LONG, key, byteValue);
	}

	public Future<Long> ttl(final byte[] key) {
		return sendCommand(TTL, LONG, key);
	}

	public Future<String> type(final byte[] key) {
		return sendCommand(TYPE, STRING, key);
	}

	public Future<Long> append(final byte[] key, final byte[] byteValue) {
		return sendCommand(APPEND, LONG, key, byteValue);
	}

	public Future<Long> decr(final byte[] key) {
		return sendCommand(DECR, LONG, key);
	}

	public Future<Long> decrBy(final byte[] key, final long integer) {
		return sendCommand(DECRBY, LONG, key, toByteArray(integer));
	}

	public Future<byte[]> getrange(final byte[] key, final long startOffset, final long endOffset) {
		return sendCommand(GETRANGE, BYTE_ARRAY, key, toByteArray(startOffset), toByteArray(endOffset));
	}

	public Future<byte[]> getSet(final byte[] key, final byte[] byteValue) {
		return sendCommand(GETSET, BYTE_ARRAY, key, byteValue);
	}

	public Future<Long> incrBy(final byte[] key, final long integer) {
		return sendCommand(INCRBY, LONG, key, toByteArray(integer));
	}

	public Future<Double> incrByFloat(final byte[] key, final double value) {
		// The DOUBLE builder parses the reply into a Double.
		return sendCommand(INCRBYFLOAT, DOUBLE, key, toByteArray(value));
	}

	public Future<String> setex(final byte[] key, final int seconds, final byte[] byteValue) {
		return sendCommand(SETEX, STRING, key, toByteArray(seconds), byteValue);
	}

	public Future<Long> setrange(final byte[] key, final long offset, final byte[] value) {
		return sendCommand(SETRANGE, LONG, key, toByteArray(offset), value);
	}

	public Future<Long> strlen(final byte[] key) {
		return sendCommand(STRLEN, LONG, key);
	}

	public Future<Long> hdel(final byte[] key, final byte[]... fields) {
		// Fields follow the key as separate arguments, so hdel(k, f1, f2) sends HDEL k f1 f2; with
		// no fields only the key is sent.
		return sendCommand(HDEL, LONG, joinParameters(key, fields));
	}

	public Future<Boolean> hexists(final byte[] key, final byte[] field) {
		return sendCommand(HEXISTS, BOOLEAN, key, field);
	}

	public Future<byte[]> hget(final byte[] key, final byte[] field) {
		return sendCommand(HGET, BYTE_ARRAY, key, field);
	}

	public Future<Map<byte[], byte[]>> hgetAll(final byte[] key) {
		// BYTE_ARRAY_MAP builds the map from the flat field/value reply.
		return sendCommand(HGETALL, BYTE_ARRAY_MAP, key);
	}

	public Future<Long> hincrBy(final byte[] key, final byte[] field, final long value) {
		return sendCommand(HINCRBY, LONG, key, field, toByteArray(value));
	}

	public Future<Double> hincrByFloat(final byte[] key, final byte[] field, final double value) {
		return sendCommand(HINCRBYFLOAT, DOUBLE, key, field, toByteArray(value));
	}

	public Future<Set<byte[]>> hkeys(final byte[] key) {
		// Uses the same BYTE_ARRAY_ZSET builder as smembers, so the field names come back as a
		// Set.
		return sendCommand(HKEYS, BYTE_ARRAY_ZSET, key);
	}

	public Future<Long> hlen(final byte[] key) {
		return sendCommand(HLEN, LONG, key);
	}
	
	public Future<List<byte[]>> hmget(final byte[] key, final byte[]... fields) {
		return sendCommand(HMGET, BYTE_ARRAY_LIST, joinParameters(key, fields));
	}

	public Future<String> hmset(final byte[] key, final Map<byte[], byte[]> hash) {
		// Arguments are flattened as key, then field and value for each entry in the map's
		// iteration order; {f1 -> v1, f2 -> v2} sends HMSET k f1 v1 f2 v2 (pair order follows the
		// map). An empty map sends only the key.
		final List<byte[]> params = new ArrayList<byte[]>();
		params.add(key);

		for (final Entry<byte[], byte[]> entry : hash.entrySet()) {
			params.add(entry.getKey());
			params.add(entry.getValue());
		}
		return sendCommand(HMSET, STRING, params.toArray(new byte[params.size()][]));
	}

	public Future<Long> hset(final byte[] key, final byte[] field, final byte[] value) {
		return sendCommand(HSET, LONG, key, field, value);
	}

	public Future<Long> hsetnx(final byte[] key, final byte[] field, final byte[] byteValue) {
		return sendCommand(HSETNX, LONG, key, field, byteValue);
	}

	public Future<List<byte[]>> hvals(final byte[] key) {
		return sendCommand(HVALS, BYTE_ARRAY_LIST, key);
	}

	public Future<byte[]> lindex(final byte[] key, final long index) {
		return sendCommand(LINDEX, BYTE_ARRAY, key, toByteArray(index));
	}

	public Future<Long> linsert(final byte[] key, final BinaryClient.LIST_POSITION where, final byte[] pivot, final byte[] value) {
		// where.raw supplies the position keyword bytes, which must sit between the key and the
		// pivot.
		return sendCommand(LINSERT, LONG, key, where.raw, pivot, value);
	}

	public Future<Long> llen(final byte[] key) {
		return sendCommand(LLEN, LONG, key);
	}

	public Future<byte[]> lpop(final byte[] key) {
		return sendCommand(LPOP, BYTE_ARRAY, key);
	}

	public Future<Long> lpush(final byte[] key, final byte[]... byteValues) {
		// Values are pushed in the order given after the key.
		return sendCommand(LPUSH, LONG, joinParameters(key, byteValues));
	}

	public Future<Long> lpushx(final byte[] key, final byte[]... byteValues) {
		return sendCommand(LPUSHX, LONG, joinParameters(key, byteValues));
	}

	public Future<List<byte[]>> lrange(final byte[] key, final long start, final long end) {
		return sendCommand(LRANGE, BYTE_ARRAY_LIST, key, toByteArray(start), toByteArray(end));
	}

	public Future<Long> lrem(final byte[] key, final long count, final byte[] value) {
		return sendCommand(LREM, LONG, key, toByteArray(count), value);
	}

	public Future<String> lset(final byte[] key, final long index, final byte[] value) {
		return sendCommand(LSET, STRING, key, toByteArray(index), value);
	}

	public Future<String> ltrim(final byte[] key, final long start, final long end) {
		return sendCommand(LTRIM, STRING, key, toByteArray(start), toByteArray(end));
	}

	public Future<byte[]> rpop(final byte[] key) {
		return sendCommand(RPOP, BYTE_ARRAY, key);
	}

	public Future<Long> rpush(final byte[] key, final byte[]... byteValues) {
		return sendCommand(RPUSH, LONG, joinParameters(key, byteValues));
	}

	public Future<Long> rpushx(final byte[] key, final byte[]... byteValues) {
		return sendCommand(RPUSHX, LONG, joinParameters(key, byteValues));
	}

	public Future<Long> sadd(final byte[] key, final byte[]... members) {
		return sendCommand(SADD, LONG, joinParameters(key, members));
	}

	public Future<Long> scard(final byte[] key) {
		return sendCommand(SCARD, LONG, key);
	}

	public Future<Boolean> sismember(final byte[] key, final byte[] member) {
		return sendCommand(SISMEMBER, BOOLEAN, key, member);
	}

	public Future<Set<byte[]>> smembers(final byte[] key) {
		return sendCommand(SMEMBERS, BYTE_ARRAY_ZSET, key);
	}

	public Future<byte[]> srandmember(final byte[] key) {
		return sendCommand(SRANDMEMBER, BYTE_ARRAY, key);
	}

	public Future<List<byte[]>> srandmember(final byte[] key, final int count) {
		// Unlike the single-argument overload, the count form replies with a list, so
		// BYTE_ARRAY_LIST is used instead of BYTE_ARRAY.
		return sendCommand(SRANDMEMBER, BYTE_ARRAY_LIST, key, toByteArray(count));
	}

	public Future<Long> srem(final byte[] key, final byte[]... members) {
		return sendCommand(SREM, LONG, joinParameters(key, members));
	}
	
	public Future<Long> zadd(final byte[] key, final Map<byte[], Double> scoreMembers) {
		// Capacity is exactly the key plus two slots per entry, so for 3 members it is 7.
		ArrayList<byte[]> args = new ArrayList<byte[]>(scoreMembers.size() * 2 + 1);
		args.add(key);

		for (Entry<byte[], Double> entry : scoreMembers.entrySet()) {
			// Score comes before member, the reverse of hmset's field-then-value order; {m -> 1.5}
			// sends ZADD k <1.5> m, with the score encoded by toByteArray.
			args.add(toByteArray(entry.getValue()));
			args.add(entry.getKey());
		}

		byte[][] argsArray = new byte[args.size()][];
		// The array is already sized to args.size(), so toArray fills it in place rather than
		// allocating a new one.
		args.toArray(argsArray);
		return sendCommand(ZADD, LONG, argsArray);
	}

	public Future<Long> zcard(final byte[] key) {
		return sendCommand(ZCARD, LONG, key);
	}

	public Future<Long> zcount(final byte[] key, final double min, final double max) {
		return sendCommand(ZCOUNT, LONG, key, toByteArray(min), toByteArray(max));
	}

	public Future<Double> zincrby(final byte[] key, final double score, final byte[] byteValue) {
		return sendCommand(ZINCRBY, DOUBLE, key, toByteArray(score), byteValue);
	}

	public Future<Set<byte[]>> zrange(final byte[] key, final long start, final long end) {
		return sendCommand(ZRANGE, BYTE_ARRAY_ZSET, key, toByteArray(start), toByteArray(end));
	}

	public Future<Set<byte[]>> zrangeByScore(final byte[] key, final double min, final double max) {
		return sendCommand(ZRANGEBYSCORE, BYTE_ARRAY_ZSET, key, toByteArray(min), toByteArray(max));
	}

	public Future<Set<byte[]>> zrangeByScore(final byte[] key, final double min, final double max, final int offset, final int count) {
		// LIMIT offset count is appended after min and max, so offset 10 and count 5 send
		// ZRANGEBYSCORE k min max LIMIT 10 5.
		return sendCommand(ZRANGEBYSCORE, BYTE_ARRAY_ZSET, key, toByteArray(min), toByteArray(max), LIMIT.raw, toByteArray(offset), toByteArray(count));
	}

	public Future<Long> zrem(final byte[] key, final byte[]... members) {
		return sendCommand(ZREM, LONG, joinParameters(key, members));
	}

	public Future<Long> zremrangeByRank(final byte[] key, final long start, final long end) {
		return sendCommand(ZREMRANGEBYRANK, LONG, key, toByteArray(start), toByteArray(end));
	}

	public Future<Long> zremrangeByScore(final byte[] key, final long start, final long end) {
		// The bounds are longs encoded by toByteArray(long), unlike the double bounds taken by
		// zcount and zrangeByScore.
		return sendCommand(ZREMRANGEBYSCORE, LONG, key, toByteArray(start), toByteArray(end));
	}

	public Future<Double> zscore(final byte[] key, final byte[] byteValue) {
		// The DOUBLE builder decodes the score; what it yields for a member that is absent depends
		// on that builder.
		return sendCommand(ZSCORE, DOUBLE, key, byteValue);
	}
	
}
