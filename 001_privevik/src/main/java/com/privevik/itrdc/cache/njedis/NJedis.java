/*
 * Gives a String-based command interface over the connection that NBinaryJedis owns, reached
 * through the inherited client field. Nearly every method follows one nested expression: it calls
 * a client command builder, passes that call's result to getResultSet to get the raw reply bytes,
 * and hands those bytes to a client reply parser (status, bulk, integer, multi-bulk or object
 * form). Many methods first call the inherited checkIsInMulti guard. A few private helpers reshape
 * replies: getTupledSet pairs members with scores, evalResult turns script replies into strings
 * and lists, and the scan family splits a cursor from its items.
 */
package com.privevik.itrdc.cache.njedis;

import com.privevik.itrdc.cache.myjedis.jedis.AdvancedJedisCommands;
import com.privevik.itrdc.cache.myjedis.jedis.BasicCommands;
import com.privevik.itrdc.cache.myjedis.jedis.BinaryClient;
import com.privevik.itrdc.cache.myjedis.jedis.BitOP;
import com.privevik.itrdc.cache.myjedis.jedis.BitPosParams;
import com.privevik.itrdc.cache.myjedis.jedis.BuilderFactory;
import com.privevik.itrdc.cache.myjedis.jedis.JedisCluster;
import com.privevik.itrdc.cache.myjedis.jedis.JedisCommands;
import com.privevik.itrdc.cache.myjedis.jedis.JedisPubSub;
import com.privevik.itrdc.cache.myjedis.jedis.MultiKeyCommands;
import com.privevik.itrdc.cache.myjedis.jedis.Protocol;
import com.privevik.itrdc.cache.myjedis.jedis.ScanParams;
import com.privevik.itrdc.cache.myjedis.jedis.ScanResult;
import com.privevik.itrdc.cache.myjedis.jedis.ScriptingCommands;
import com.privevik.itrdc.cache.myjedis.jedis.SortingParams;
import com.privevik.itrdc.cache.myjedis.jedis.Tuple;
import com.privevik.itrdc.cache.myjedis.jedis.ZParams;
import com.privevik.itrdc.cache.myjedis.util.SafeEncoder;
import com.privevik.itrdc.cache.myjedis.util.Slowlog;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Command surface for String keys and values, declared against several command interfaces. It
 * holds no state of its own; every call shares the client connection inherited from NBinaryJedis,
 * so calls on one instance are sent and answered one after another.
 */
public class NJedis extends NBinaryJedis implements JedisCommands,
		MultiKeyCommands, AdvancedJedisCommands, ScriptingCommands,
		BasicCommands, JedisVersionCommands {

	/**
	 * Passes host, port and timeout to NBinaryJedis, which sets up the client used by every
	 * command method below.
	 */
	public NJedis(final String host, final int port, final int timeout) {
		super(host, port, timeout);
	}

	/**
	 * Same as the three-argument constructor, but also forwards connectionName to the superclass.
	 */
	public NJedis(final String host, final int port,
			final int timeout, final String connectionName) {
		super(host, port, timeout, connectionName);
	}

	/**
	 * Joins keys and then args into one array, which is the layout eval and evalsha send after the
	 * key count. Example: keys [k1, k2] and args [a1] give [k1, k2, a1], and the caller passes
	 * keyCount 2, so the first two entries are read as keys. Two empty lists give an empty array.
	 * A null list throws NullPointerException at size().
	 */
	protected static String[] getParams(List<String> keys, List<String> args) {
		int keyCount = keys.size();
		int argCount = args.size();

		// The length is exactly keyCount plus the argument count, so no slot is left null.
		String[] params = new String[keyCount + args.size()];

		for (int i = 0; i < keyCount; i++)
			params[i] = keys.get(i);

		// Arguments are written from index keyCount onward, directly after the last key, which
		// keeps the key-first order that the key count depends on.
		for (int i = 0; i < argCount; i++)
			params[keyCount + i] = args.get(i);

		return params;
	}

	/**
	 * Plain SET; gives the decoded status code reply.
	 */
	public String set(final String key, final String value) {
		checkIsInMulti();
		// The shared three-step order: client.set sends the command, getResultSet gives the reply
		// bytes, and getStatusCodeReply decodes them. Every other command here nests its calls the
		// same way.
		return client.getStatusCodeReply(getResultSet(client.set(key, value)));
	}

	/**
	 * The nxxx, expx and time arguments are forwarded to client.set unchanged; this method does
	 * not check them.
	 */
	public String set(final String key, final String value, final String nxxx,
			final String expx, final long time) {
		checkIsInMulti();
		return client.getStatusCodeReply(getResultSet(client.set(key, value,
				nxxx, expx, time)));
	}

	/**
	 * Builds GET directly through sendCommand with a one-element argument array instead of a
	 * dedicated client method, then decodes the bulk reply as a String.
	 */
	public String get(final String key) {
		checkIsInMulti();
		
		// The argument array holds only the key, so GET is sent with one argument.
		return client.getBulkReply(getResultSet(client.sendCommand(Protocol.Command.GET, new String[]{key})));
	}

	/**
	 * True only when the integer reply is exactly 1; any other count gives false.
	 */
	public Boolean exists(final String key) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.exists(key))) == 1;
	}

	/**
	 * Varargs DEL; gives the integer count of keys the server reports as removed.
	 */
	public Long del(final String... keys) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.del(keys)));
	}

	/**
	 * Single-key form that calls the client directly, without the checkIsInMulti call that the
	 * varargs form makes.
	 */
	@Override
	public Long del(final String key) {
		return client.getIntegerReply(getResultSet(client.del(key)));
	}

	/**
	 * Gives the key's type as a status code string.
	 */
	public String type(final String key) {
		checkIsInMulti();
		return client.getStatusCodeReply(getResultSet(client.type(key)));
	}

	/**
	 * Reads the reply as raw byte arrays and builds the set with BuilderFactory.STRING_SET, unlike
	 * most set readers here, which wrap a decoded list with SetFromList.
	 */
	public Set<String> keys(final String pattern) {
		checkIsInMulti();
		return BuilderFactory.STRING_SET.build(client.getBinaryMultiBulkReply(getResultSet(client
				.keys(pattern))));
	}

	/**
	 * Bulk reply of one key name, decoded to String.
	 */
	public String randomKey() {
		checkIsInMulti();
		return client.getBulkReply(getResultSet(client.randomKey()));
	}

	/**
	 * Status code reply for RENAME.
	 */
	public String rename(final String oldkey, final String newkey) {
		checkIsInMulti();
		return client.getStatusCodeReply(getResultSet(client.rename(oldkey, newkey)));
	}

	/**
	 * Integer reply from RENAMENX, passed back as a Long without reading it.
	 */
	public Long renamenx(final String oldkey, final String newkey) {
		checkIsInMulti();

		return client.getIntegerReply(getResultSet(client.renamenx(oldkey, newkey)));
	}

	/**
	 * The expiry is an int count of seconds, forwarded as is.
	 */
	public Long expire(final String key, final int seconds) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.expire(key, seconds)));
	}

	/**
	 * unixTime is a long timestamp, forwarded without conversion.
	 */
	public Long expireAt(final String key, final long unixTime) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.expireAt(key, unixTime)));
	}

	/**
	 * Integer reply from TTL, passed back unchanged.
	 */
	public Long ttl(final String key) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.ttl(key)));
	}

	/**
	 * dbIndex is forwarded to client.move; the integer reply is given back as is.
	 */
	public Long move(final String key, final int dbIndex) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.move(key, dbIndex)));
	}

	/**
	 * Sets the new value and gives the previous one from the bulk reply.
	 */
	public String getSet(final String key, final String value) {
		checkIsInMulti();
		return client.getBulkReply(getResultSet(client.getSet(key, value)));
	}

	/**
	 * The decoded list has one entry per requested key, in the order of the keys.
	 */
	public List<String> mget(final String... keys) {
		checkIsInMulti();
		return client.getMultiBulkReply(getResultSet(client.mget(keys)));
	}

	/**
	 * Integer reply from SETNX, passed back as a Long.
	 */
	public Long setnx(final String key, final String value) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.setnx(key, value)));
	}
	
	/**
	 * SET with NX and PX: the key is written only if it does not already exist, and expireTime is
	 * in milliseconds. Gives 1 when the key was set, 0 when it already existed.
	 */
	public Long setpxnx(final String key ,final String value,final long expireTime) {
		checkIsInMulti();
		// Compares the status text with "OK" on the literal, so a null status, if the parser gives
		// one, maps to 0 instead of throwing.
		return "OK".equals(client.getStatusCodeReply(getResultSet(client.set(key, value,"NX","PX",expireTime)))) ? 1L : 0L;
	}

	/**
	 * Arguments go to client.setex in key, seconds, value order; the status code reply is given
	 * back.
	 */
	public String setex(final String key, final int seconds,
			final String value) {
		checkIsInMulti();
		return client.getStatusCodeReply(getResultSet(client.setex(key, seconds, value)));
	}

	/**
	 * keysvalues alternates keys and values, e.g. ["k1", "v1", "k2", "v2"] sets two keys.
	 */
	public String mset(final String... keysvalues) {
		checkIsInMulti();
		return client.getStatusCodeReply(getResultSet(client.mset(keysvalues)));
	}

	/**
	 * Same alternating layout as mset, but gives the integer reply of MSETNX.
	 */
	public Long msetnx(final String... keysvalues) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.msetnx(keysvalues)));
	}

	/**
	 * Decrements by the given long amount; gives the integer reply holding the new value.
	 */
	public Long decrBy(final String key, final long integer) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.decrBy(key, integer)));
	}

	/**
	 * Decrement by one; integer reply.
	 */
	public Long decr(final String key) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.decr(key)));
	}

	/**
	 * Increments by the given long amount; gives the integer reply.
	 */
	public Long incrBy(final String key, final long integer) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.incrBy(key, integer)));
	}

	/**
	 * The server answers with a bulk string. It is parsed with new Double, so a null reply stays
	 * null and non-numeric text throws NumberFormatException.
	 */
	public Double incrByFloat(final String key, final double value) {
		checkIsInMulti();
		final String dval = client.getBulkReply(getResultSet(client.incrByFloat(key,
				value)));
		return dval != null ? new Double(dval) : null;
	}

	/**
	 * Increment by one; integer reply.
	 */
	public Long incr(final String key) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.incr(key)));
	}

	/**
	 * Gives the integer reply of APPEND.
	 */
	public Long append(final String key, final String value) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.append(key, value)));
	}

	/**
	 * start and end are forwarded to client.substr; the bulk reply is decoded to String.
	 */
	public String substr(final String key, final int start, final int end) {
		checkIsInMulti();
		return client.getBulkReply(getResultSet(client.substr(key, start, end)));
	}

	/**
	 * Integer reply of HSET, passed back unchanged.
	 */
	public Long hset(final String key, final String field, final String value) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.hset(key, field, value)));
	}

	/**
	 * Bulk reply for one hash field, decoded to String.
	 */
	public String hget(final String key, final String field) {
		checkIsInMulti();
		return client.getBulkReply(getResultSet(client.hget(key, field)));
	}

	/**
	 * Integer reply of HSETNX.
	 */
	public Long hsetnx(final String key, final String field, final String value) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.hsetnx(key, field, value)));
	}

	/**
	 * The whole map is handed to client.hmset; gives the status code reply.
	 */
	public String hmset(final String key, final Map<String, String> hash) {
		checkIsInMulti();
		return client.getStatusCodeReply(getResultSet(client.hmset(key, hash)));
	}
	
	/**
	 * Gives the decoded values as a list.
	 */
	public List<String> hmget(final String key, final String... fields) {
		checkIsInMulti();
		return client.getMultiBulkReply(getResultSet(client.hmget(key, fields)));
	}
	
	/**
	 * Sends the same HMGET as hmget but keeps each value as undecoded bytes, for callers that
	 * store binary data in hash fields.
	 */
	public List<byte[]> hmgetBytes(final String key, final String... fields) {
		checkIsInMulti();
		return client.getBinaryMultiBulkReply(getResultSet(client
				.hmget(key, fields)));
	}

	/**
	 * Adds a long to a hash field; gives the integer reply.
	 */
	public Long hincrBy(final String key, final String field, final long value) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.hincrBy(key, field, value)));
	}

	/**
	 * Same parsing as incrByFloat: the bulk text becomes a Double, and null stays null.
	 */
	public Double hincrByFloat(final String key, final String field,
			final double value) {
		checkIsInMulti();
		final String dval = client.getBulkReply(getResultSet(client.hincrByFloat(key, field, value)));
		return dval != null ? new Double(dval) : null;
	}

	/**
	 * True only when the integer reply equals 1.
	 */
	public Boolean hexists(final String key, final String field) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.hexists(key, field))) == 1;
	}

	/**
	 * Integer reply counting removed fields.
	 */
	public Long hdel(final String key, final String... fields) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.hdel(key, fields)));
	}

	/**
	 * Integer reply holding the field count.
	 */
	public Long hlen(final String key) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.hlen(key)));
	}

	/**
	 * Built with BuilderFactory.STRING_SET from the raw reply, the same way keys does it.
	 */
	public Set<String> hkeys(final String key) {
		checkIsInMulti();
		return BuilderFactory.STRING_SET.build(client.getBinaryMultiBulkReply(getResultSet(client.hkeys(key))));
	}

	/**
	 * Values are given back as a list, in the order the server sends them.
	 */
	public List<String> hvals(final String key) {
		checkIsInMulti();
		return client.getMultiBulkReply(getResultSet(client.hvals(key)));
	}

	/**
	 * The flat reply of alternating field and value bytes is turned into a Map by
	 * BuilderFactory.STRING_MAP.
	 */
	public Map<String, String> hgetAll(final String key) {
		checkIsInMulti();
		return BuilderFactory.STRING_MAP.build(client.getBinaryMultiBulkReply(getResultSet(client.hgetAll(key))));
	}

	/**
	 * Gives the integer reply of RPUSH.
	 */
	public Long rpush(final String key, final String... strings) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.rpush(key, strings)));
	}

	/**
	 * Gives the integer reply of LPUSH.
	 */
	public Long lpush(final String key, final String... strings) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.lpush(key, strings)));
	}

	/**
	 * Integer reply holding the list length.
	 */
	public Long llen(final String key) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.llen(key)));
	}

	/**
	 * start and end are forwarded as longs; the decoded elements come back as a list.
	 */
	public List<String> lrange(final String key, final long start,
			final long end) {
		checkIsInMulti();
		return client.getMultiBulkReply(getResultSet(client.lrange(key, start, end)));
	}

	/**
	 * Status code reply of LTRIM.
	 */
	public String ltrim(final String key, final long start, final long end) {
		checkIsInMulti();
		return client.getStatusCodeReply(getResultSet(client.ltrim(key, start, end)));
	}

	/**
	 * Bulk reply for one list element, decoded to String.
	 */
	public String lindex(final String key, final long index) {
		checkIsInMulti();
		return client.getBulkReply(getResultSet(client.lindex(key, index)));
	}

	/**
	 * Status code reply of LSET.
	 */
	public String lset(final String key, final long index, final String value) {
		checkIsInMulti();
		return client.getStatusCodeReply(getResultSet(client.lset(key, index, value)));
	}

	/**
	 * count and value go to client.lrem; gives the integer reply.
	 */
	public Long lrem(final String key, final long count, final String value) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.lrem(key, count, value)));
	}

	/**
	 * Bulk reply of the popped element.
	 */
	public String lpop(final String key) {
		checkIsInMulti();
		return client.getBulkReply(getResultSet(client.lpop(key)));
	}

	/**
	 * Bulk reply of the popped element.
	 */
	public String rpop(final String key) {
		checkIsInMulti();
		return client.getBulkReply(getResultSet(client.rpop(key)));
	}

	/**
	 * Bulk reply of the element that was moved.
	 */
	public String rpoplpush(final String srckey, final String dstkey) {
		checkIsInMulti();
		return client.getBulkReply(getResultSet(client.rpoplpush(srckey, dstkey)));
	}

	/**
	 * Integer reply of SADD.
	 */
	public Long sadd(final String key, final String... members) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.sadd(key, members)));
	}

	/**
	 * Reads the members as a decoded list and wraps it with NBinaryJedis.SetFromList. The other
	 * decoded-list set readers below do the same.
	 */
	public Set<String> smembers(final String key) {
		checkIsInMulti();
		final List<String> members = client.getMultiBulkReply(getResultSet(client.smembers(key)));

		// A null multi-bulk reply is passed back as null instead of an empty set.
		if (members == null)
			return null;

		return NBinaryJedis.SetFromList.of(members);
	}

	public Long srem(final String key, final String... members) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.srem(key, members)));
	}

	/**
	 * Single-member SPOP; bulk reply.
	 */
	public String spop(final String key) {
		checkIsInMulti();
		return client.getBulkReply(getResultSet(client.spop(key)));
	}

	/**
	 * Count form of SPOP: the reply is a list, which is wrapped as a set, or null when the reply
	 * is null.
	 */
	public Set<String> spop(final String key, final long count) {
		checkIsInMulti();
		List<String> members = client.getMultiBulkReply(getResultSet(client.spop(key, count)));
		if (members == null)
			return null;
		return NBinaryJedis.SetFromList.of(members);
	}

	/**
	 * Integer reply of SMOVE.
	 */
	public Long smove(final String srckey, final String dstkey,
			final String member) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.smove(srckey, dstkey, member)));
	}

	/**
	 * Integer reply holding the set size.
	 */
	public Long scard(final String key) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.scard(key)));
	}

	/**
	 * True only when the integer reply is 1.
	 */
	public Boolean sismember(final String key, final String member) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.sismember(key, member))) == 1;
	}

	/**
	 * Same null check and SetFromList wrapping as smembers.
	 */
	public Set<String> sinter(final String... keys) {
		checkIsInMulti();
		List<String> members = client.getMultiBulkReply(getResultSet(client.sinter(keys)));
		if(null == members)return null;
		return NBinaryJedis.SetFromList.of(members);
	}

	/**
	 * Stores the intersection at dstkey; gives the integer reply.
	 */
	public Long sinterstore(final String dstkey, final String... keys) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.sinterstore(dstkey, keys)));
	}

	/**
	 * Same null check and SetFromList wrapping as smembers.
	 */
	public Set<String> sunion(final String... keys) {
		checkIsInMulti();
		List<String> members = client.getMultiBulkReply(getResultSet(client.sunion(keys)));
		if (members == null)
			return null;
		return NBinaryJedis.SetFromList.of(members);
	}

	/**
	 * Stores the union at dstkey; gives the integer reply.
	 */
	public Long sunionstore(final String dstkey, final String... keys) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.sunionstore(dstkey, keys)));
	}

	/**
	 * Built with BuilderFactory.STRING_SET from raw bytes, like keys and hkeys, not with
	 * SetFromList.
	 */
	public Set<String> sdiff(final String... keys) {
		checkIsInMulti();
		return BuilderFactory.STRING_SET.build(client.getBinaryMultiBulkReply(getResultSet(client.sdiff(keys))));
	}

	/**
	 * Stores the difference at dstkey; gives the integer reply.
	 */
	public Long sdiffstore(final String dstkey, final String... keys) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.sdiffstore(dstkey, keys)));
	}

	/**
	 * Single-member form; bulk reply.
	 */
	public String srandmember(final String key) {
		checkIsInMulti();
		return client.getBulkReply(getResultSet(client.srandmember(key)));
	}
	
	/**
	 * The count form gives a List, not a Set, so the reply is kept as sent.
	 */
	public List<String> srandmember(final String key, final int count) {
		checkIsInMulti();
		return client.getMultiBulkReply(getResultSet(client.srandmember(key, count)));
	}

	/**
	 * Single score and member; gives the integer reply of ZADD.
	 */
	public Long zadd(final String key, final double score, final String member) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zadd(key, score, member)));
	}

	/**
	 * The whole member-to-score map goes to client.zadd in one command.
	 */
	public Long zadd(final String key, final Map<String, Double> scoreMembers) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zadd(key, scoreMembers)));
	}

	/**
	 * The members come back in rank order as a list, wrapped with SetFromList. A null reply is
	 * passed back as null.
	 */
	public Set<String> zrange(final String key, final long start,
			final long end) {
		checkIsInMulti();
		List<String> members = client.getMultiBulkReply(getResultSet(client.zrange(key, start, end)));
		if (members == null)
			return null;
		return NBinaryJedis.SetFromList.of(members);
	}

	/**
	 * Integer reply of ZREM.
	 */
	public Long zrem(final String key, final String... members) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zrem(key, members)));
	}

	/**
	 * Parses the new score from the bulk text with Double.valueOf.
	 */
	public Double zincrby(final String key, final double score,
			final String member) {
		checkIsInMulti();
		final String newscore = client.getBulkReply(getResultSet(client.zincrby(key, score, member)));
		return Double.valueOf(newscore);
	}

	/**
	 * Integer reply from ZRANK, passed back unchanged.
	 */
	public Long zrank(final String key, final String member) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zrank(key, member)));
	}

	/**
	 * Integer reply from ZREVRANK, passed back unchanged.
	 */
	public Long zrevrank(final String key, final String member) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zrevrank(key, member)));
	}

	/**
	 * Same wrapping as zrange, in reverse rank order.
	 */
	public Set<String> zrevrange(final String key, final long start,
			final long end) {
		checkIsInMulti();
		final List<String> members = client.getMultiBulkReply(getResultSet(client
				.zrevrange(key, start, end)));

		if (members == null)
			return null;

		return NBinaryJedis.SetFromList.of(members);
	}

	/**
	 * The reply bytes go to getTupledSet, which pairs each member with its score.
	 */
	public Set<Tuple> zrangeWithScores(final String key, final long start,
			final long end) {
		checkIsInMulti();
		return getTupledSet(getResultSet(client.zrangeWithScores(key, start, end)));
	}

	/**
	 * Same as zrangeWithScores, with reverse ordering from the server.
	 */
	public Set<Tuple> zrevrangeWithScores(final String key, final long start,
			final long end) {
		checkIsInMulti();
		return getTupledSet(getResultSet(client.zrevrangeWithScores(key, start, end)));
	}

	/**
	 * Integer reply of ZCARD.
	 */
	public Long zcard(final String key) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zcard(key)));
	}

	/**
	 * A null bulk reply becomes null; otherwise the text is parsed with new Double.
	 */
	public Double zscore(final String key, final String member) {
		checkIsInMulti();
		final String score = client.getBulkReply(getResultSet(client.zscore(key, member)));
		return score != null ? new Double(score) : null;
	}

	/**
	 * Gives the status code reply of WATCH and makes no checkIsInMulti call first.
	 */
	public String watch(final String... keys) {
		return client.getStatusCodeReply(getResultSet(client.watch(keys)));
	}

	/**
	 * Sorted elements come back as a list.
	 */
	public List<String> sort(final String key) {
		checkIsInMulti();
		return client.getMultiBulkReply(getResultSet(client.sort(key)));
	}

	/**
	 * sortingParameters is forwarded to client.sort unchanged.
	 */
	public List<String> sort(final String key,
			final SortingParams sortingParameters) {
		checkIsInMulti();
		return client.getMultiBulkReply(getResultSet(client.sort(key, sortingParameters)));
	}

	/**
	 * Adds the timeout as the final argument and delegates to blpop(String...).
	 */
	public List<String> blpop(int timeout,String... keys) {
		return blpop(getArgsAddTimeout(timeout, keys));
	}

	// Copies the keys and appends the timeout as the last argument
	private String[] getArgsAddTimeout(int timeout, String[] keys) {
		final int keyCount = keys.length;
		// Example: keys ["a", "b"] and timeout 5 give ["a", "b", "5"]. With no keys the result is
		// just ["5"].
		final String[] args = new String[keyCount + 1];
		for (int at = 0; at != keyCount; ++at)
			args[at] = keys[at];
		// The timeout goes last, after every key, in the position the blpop and brpop varargs
		// forms expect.
		args[keyCount] = String.valueOf(timeout);
		return args;
	}

	/**
	 * The caller must already have put the timeout as the last element of args.
	 */
	public List<String> blpop(final String... args) {
		checkIsInMulti();
		return client.getMultiBulkReply(getResultSet(client.blpop(args)));
	}

	/**
	 * Same argument layout as blpop(String...): keys first, timeout last.
	 */
	public List<String> brpop(final String... args) {
		checkIsInMulti();
		return client.getMultiBulkReply(getResultSet(client.brpop(args)));
	}

	/**
	 * Stores the sort result at dstkey and gives the integer reply.
	 */
	public Long sort(final String key,
			final SortingParams sortingParameters, final String dstkey) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.sort(key, sortingParameters, dstkey)));
	}

	/**
	 * Stores at dstkey without sorting parameters; integer reply.
	 */
	public Long sort(final String key, final String dstkey) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.sort(key, dstkey)));
	}

	/**
	 * Builds the same key-then-timeout array as blpop(int, String...).
	 */
	public List<String> brpop(int timeout, String... keys) {
		return brpop(getArgsAddTimeout(timeout, keys));
	}

	/**
	 * Double bounds, forwarded as is; integer reply.
	 */
	public Long zcount(final String key, final double min, final double max) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zcount(key, min, max)));
	}

	/**
	 * String bounds let the caller pass textual range forms through without conversion.
	 */
	public Long zcount(final String key, final String min, final String max) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zcount(key, min, max)));
	}

	/**
	 * Decoded members wrapped with SetFromList; a null reply is passed back as null.
	 */
	public Set<String> zrangeByScore(final String key, final double min,
			final double max) {
		checkIsInMulti();
		List<String> members = client.getMultiBulkReply(getResultSet(client
				.zrangeByScore(key, min, max)));
		if (members == null)
			return null;
		return NBinaryJedis.SetFromList.of(members);
	}

	/**
	 * Same as the double form, with text bounds.
	 */
	public Set<String> zrangeByScore(final String key, final String min,
			final String max) {
		checkIsInMulti();
		List<String> members = client.getMultiBulkReply(getResultSet(client
				.zrangeByScore(key, min, max)));
		if (members == null)
			return null;
		return NBinaryJedis.SetFromList.of(members);
	}

	/**
	 * offset and count are forwarded to the client to page through the range.
	 */
	public Set<String> zrangeByScore(final String key, final double min,
			final double max, final int offset, final int count) {
		checkIsInMulti();
		List<String> members = client.getMultiBulkReply(getResultSet(client
				.zrangeByScore(key, min, max, offset, count)));
		if (members == null)
			return null;
		return NBinaryJedis.SetFromList.of(members);
	}

	/**
	 * Text bounds with offset and count; same wrapping.
	 */
	public Set<String> zrangeByScore(final String key, final String min,
			final String max, final int offset, final int count) {
		checkIsInMulti();
		List<String> members = client.getMultiBulkReply(getResultSet(client
				.zrangeByScore(key, min, max, offset, count)));
		if (members == null)
			return null;
		return NBinaryJedis.SetFromList.of(members);
	}

	/**
	 * Scores come back with the members and are paired up by getTupledSet.
	 */
	public Set<Tuple> zrangeByScoreWithScores(final String key,
			final double min, final double max) {
		checkIsInMulti();
		return getTupledSet(getResultSet(client.zrangeByScoreWithScores(key, min, max)));
	}

	/**
	 * Text-bound form; same pairing.
	 */
	public Set<Tuple> zrangeByScoreWithScores(final String key,
			final String min, final String max) {
		checkIsInMulti();
		return getTupledSet(getResultSet(client.zrangeByScoreWithScores(key, min, max)));
	}

	/**
	 * Paged form; same pairing.
	 */
	public Set<Tuple> zrangeByScoreWithScores(final String key,
			final double min, final double max, final int offset,
			final int count) {
		checkIsInMulti();
		return getTupledSet(getResultSet(client.zrangeByScoreWithScores(key, min, max,
				offset, count)));
	}

	/**
	 * Text-bound paged form; same pairing.
	 */
	public Set<Tuple> zrangeByScoreWithScores(final String key,
			final String min, final String max, final int offset,
			final int count) {
		checkIsInMulti();
		return getTupledSet(getResultSet(client.zrangeByScoreWithScores(key, min, max,
				offset, count)));
	}

	private Set<Tuple> getTupledSet(final byte[] readBuffer) {
		checkIsInMulti();
		// The reply alternates member and score, e.g. ["a", "1.5", "b", "2"], and this parses them
		// into Tuple(a, 1.5) and Tuple(b, 2.0).
		final List<String> membersWithScores = client.getMultiBulkReply(readBuffer);

		// A null reply is passed back as null.
		if (membersWithScores == null)
			return null;

		// An empty reply gives the shared immutable empty set instead of a new set.
		if (membersWithScores.size() == 0)
			return Collections.emptySet();

		// Sized to half the element count with load factor 1.0, so all pairs fit without a resize.
		// LinkedHashSet keeps the server's order.
		final Set<Tuple> set = new LinkedHashSet<Tuple>(
				membersWithScores.size() / 2, 1.0f);
		Iterator<String> iterator = membersWithScores.iterator();
		while (iterator.hasNext()) {
			// Reads two elements each pass, so it relies on an even count; an odd count makes the
			// second next() throw NoSuchElementException.
			set.add(new Tuple(iterator.next(), Double.valueOf(iterator.next())));
		}
		return set;
	}

	/**
	 * Note the max-then-min order of the bounds; the reply is wrapped with SetFromList.
	 */
	public Set<String> zrevrangeByScore(final String key, final double max,
			final double min) {
		checkIsInMulti();
		List<String> members = client.getMultiBulkReply(getResultSet(client.zrevrangeByScore(key,
				max, min)));
		if (members == null)
			return null;
		return NBinaryJedis.SetFromList.of(members);
	}

	/**
	 * Text bounds in max-then-min order.
	 */
	public Set<String> zrevrangeByScore(final String key, final String max,
			final String min) {
		checkIsInMulti();
		List<String> members = client.getMultiBulkReply(getResultSet(client.zrevrangeByScore(key,
				max, min)));
		if (members == null)
			return null;
		return NBinaryJedis.SetFromList.of(members);
	}

	/**
	 * Paged form, with max before min.
	 */
	public Set<String> zrevrangeByScore(final String key, final double max,
			final double min, final int offset, final int count) {
		checkIsInMulti();
		List<String> members = client.getMultiBulkReply(getResultSet(client.zrevrangeByScore(key,
				max, min, offset, count)));
		if (members == null)
			return null;
		return NBinaryJedis.SetFromList.of(members);
	}

	/**
	 * Pairs members and scores with getTupledSet; max comes before min.
	 */
	public Set<Tuple> zrevrangeByScoreWithScores(final String key,
			final double max, final double min) {
		checkIsInMulti();
		return getTupledSet(getResultSet(client.zrevrangeByScoreWithScores(key, max, min)));
	}

	/**
	 * Paged form with scores.
	 */
	public Set<Tuple> zrevrangeByScoreWithScores(final String key,
			final double max, final double min, final int offset,
			final int count) {
		checkIsInMulti();
		return getTupledSet(getResultSet(client.zrevrangeByScoreWithScores(key, max, min, offset, count)));
	}

	/**
	 * Text-bound paged form with scores.
	 */
	public Set<Tuple> zrevrangeByScoreWithScores(final String key,
			final String max, final String min, final int offset,
			final int count) {
		checkIsInMulti();
		return getTupledSet(getResultSet(client.zrevrangeByScoreWithScores(key, max, min, offset, count)));
	}

	/**
	 * Text bounds with offset and count; a null reply is passed back as null.
	 */
	public Set<String> zrevrangeByScore(final String key, final String max,
			final String min, final int offset, final int count) {
		checkIsInMulti();
		final List<String> members = client.getMultiBulkReply(getResultSet(client.zrevrangeByScore(key, max, min, offset, count)));
		if (members == null)
			return null;
		return NBinaryJedis.SetFromList.of(members);
	}

	/**
	 * Text-bound form with scores.
	 */
	public Set<Tuple> zrevrangeByScoreWithScores(final String key,
			final String max, final String min) {
		checkIsInMulti();
		return getTupledSet(getResultSet(client.zrevrangeByScoreWithScores(key, max, min)));
	}

	/**
	 * Integer reply counting removed members.
	 */
	public Long zremrangeByRank(final String key, final long start,
			final long end) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zremrangeByRank(key, start, end)));
	}

	/**
	 * Double bounds; integer reply.
	 */
	public Long zremrangeByScore(final String key, final double start,
			final double end) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zremrangeByScore(key, start, end)));
	}

	/**
	 * Text bounds; integer reply.
	 */
	public Long zremrangeByScore(final String key, final String start,
			final String end) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zremrangeByScore(key, start, end)));
	}

	/**
	 * Stores the union at dstkey; integer reply.
	 */
	public Long zunionstore(final String dstkey, final String... sets) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zunionstore(dstkey, sets)));
	}

	/**
	 * ZParams is forwarded to the client with the source keys.
	 */
	public Long zunionstore(final String dstkey, final ZParams params,
			final String... sets) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zunionstore(dstkey, params, sets)));
	}

	/**
	 * Stores the intersection at dstkey; integer reply.
	 */
	public Long zinterstore(final String dstkey, final String... sets) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zinterstore(dstkey, sets)));
	}

	/**
	 * Same as zunionstore with params, for intersection.
	 */
	public Long zinterstore(final String dstkey, final ZParams params,
			final String... sets) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zinterstore(dstkey, params, sets)));
	}

	/**
	 * Integer reply of ZLEXCOUNT.
	 */
	public Long zlexcount(final String key, final String min, final String max) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zlexcount(key, min, max)));
	}

	/**
	 * Decoded members wrapped with SetFromList; a null reply is passed back as null.
	 */
	public Set<String> zrangeByLex(final String key, final String min,
			final String max) {
		checkIsInMulti();
		List<String> members = client.getMultiBulkReply(getResultSet(client.zrangeByLex(key, min, max)));
		if (members == null)
			return null;
		return NBinaryJedis.SetFromList.of(members);
	}

	/**
	 * Paged lexical range; same wrapping.
	 */
	public Set<String> zrangeByLex(final String key, final String min,
			final String max, final int offset, final int count) {
		checkIsInMulti();
		List<String> members = client.getMultiBulkReply(getResultSet(client.zrangeByLex(key, min, max,
				offset, count)));
		if (members == null)
			return null;
		return NBinaryJedis.SetFromList.of(members);
	}
	
	/**
	 * Integer reply counting removed members.
	 */
	public Long zremrangeByLex(String key, String min, String max) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.zremrangeByLex(key, min, max)));
	}
	
	/**
	 * Integer reply holding the string length.
	 */
	public Long strlen(final String key) {
	    return client.getIntegerReply(getResultSet(client.strlen(key)));
	  }

	  /**
	   * Pushes only when the list exists; integer reply.
	   */
	  public Long lpushx(final String key, final String... string) {
	    return client.getIntegerReply(getResultSet(client.lpushx(key,string)));
	  }

	  /**
	   * Integer reply of PERSIST.
	   */
	  public Long persist(final String key) {
	    return client.getIntegerReply(getResultSet(client.persist(key)));
	  }

	  /**
	   * Integer reply of RPUSHX.
	   */
	  public Long rpushx(final String key, final String... string) {
	    return client.getIntegerReply(getResultSet(client.rpushx(key,string)));
	  }

	  /**
	   * Bulk reply echoing the input.
	   */
	  public String echo(final String string) {
	    return client.getBulkReply(getResultSet(client.echo(string)));
	  }

	  /**
	   * where picks the side of pivot the value goes on; integer reply.
	   */
	  public Long linsert(final String key, final BinaryClient.LIST_POSITION where,
			  final String pivot, final String value) {
	    return client.getIntegerReply(getResultSet(client.linsert(key, where, pivot, value)));
	  }

	  /**
	   * timeout is forwarded as an int; bulk reply of the moved element.
	   */
	  public String brpoplpush(String source, String destination, int timeout) {
	    return client.getBulkReply(getResultSet(client.brpoplpush(source, destination, timeout)));
	  }

	  /**
	   * True only when the integer reply, the bit's previous value, is 1.
	   */
	  public Boolean setbit(final String key, final long offset, final boolean value) {
	    return client.getIntegerReply(getResultSet(client.setbit(key, offset, value)))==1;
	  }

	  /**
	   * String value form; the reply is compared with 1 in the same way.
	   */
	  public Boolean setbit(final String key, final long offset, final String value) {
	    return client.getIntegerReply(getResultSet(client.setbit(key, offset, value)))==1;
	  }

	  /**
	   * True only when the stored bit is 1.
	   */
	  public Boolean getbit(final String key, final long offset) {
	    return client.getIntegerReply(getResultSet(client.getbit(key, offset)))==1;
	  }

	  /**
	   * Integer reply of SETRANGE.
	   */
	  public Long setrange(final String key, final long offset, final String value) {
	    return client.getIntegerReply(getResultSet(client.setrange(key, offset, value)));
	  }

	  /**
	   * Bulk reply of the substring, decoded to String.
	   */
	  public String getrange(final String key, final long startOffset,
			  final long endOffset) {
	    return client.getBulkReply(getResultSet(client.getrange(key, startOffset, endOffset)));
	  }

	  /**
	   * Delegates with BitPosParams built from 0L as the default parameters.
	   */
	  public Long bitpos(final String key, final boolean value) {
	    return bitpos(key, value, new BitPosParams(0L));
	  }

	  public Long bitpos(final String key, final boolean value,
			  final BitPosParams params) {
	    // Integer reply giving the bit position.
	    return client.getIntegerReply(getResultSet(client.bitpos(key, value, params)));
	  }

	  /**
	   * Decoded list from CONFIG GET.
	   */
	  public List<String> configGet(final String pattern) {
	    return client.getMultiBulkReply(getResultSet(client.configGet(pattern)));
	  }

	  /**
	   * Status code reply of CONFIG SET.
	   */
	  public String configSet(final String parameter, final String value) {
	    return client.getStatusCodeReply(getResultSet(client.configSet(parameter, value)));
	  }


	/**
	 * The reply can be any type, so getEvalResult decodes it generically instead of through a
	 * fixed parser.
	 */
	public Object eval(String script, int keyCount, String... params) {
		return getEvalResult(getResultSet(client.eval(script, keyCount, params)));
	}

	/**
	 * Integer reply of PUBLISH.
	 */
	public Long publish(final String channel, final String message) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.publish(channel, message)));
	}

	/**
	 * Flattens keys and args with getParams and passes keys.size() as the key count.
	 */
	public Object eval(String script, List<String> keys, List<String> args) {
		return eval(script, keys.size(), getParams(keys, args));
	}

	/**
	 * Calls eval with a key count of 0 and an empty varargs array.
	 */
	public Object eval(String script) {
		return eval(script, 0);
	}

	/**
	 * Calls evalsha with a key count of 0 and no parameters.
	 */
	public Object evalsha(String script) {
		return evalsha(script, 0);
	}

	private Object getEvalResult(final byte[] readBuffer) {
		// client.getOne reads one reply object of any kind, which evalResult then converts.
		return evalResult(client.getOne(readBuffer));
	}

	/**
	 * Converts recursively: byte arrays become Strings, lists are rebuilt element by element, and
	 * anything else, such as a Long or null, is passed back as is. Example: [bytes "a", 3L, [bytes
	 * "b"]] becomes ["a", 3L, ["b"]].
	 */
	private Object evalResult(Object result) {
		if (result instanceof byte[])
			return SafeEncoder.encode((byte[]) result);

		if (result instanceof List<?>) {
			List<?> list = (List<?>) result;
			// A new list of the same size is built so that nested lists are converted too, rather
			// than copied as raw bytes.
			List<Object> listResult = new ArrayList<Object>(list.size());
			for (Object bin : list) {
				listResult.add(evalResult(bin));
			}
			return listResult;
		}

		return result;
	}

	/**
	 * Same flattening as eval(script, keys, args), sent as EVALSHA.
	 */
	public Object evalsha(String sha1, List<String> keys, List<String> args) {
		return evalsha(sha1, keys.size(), getParams(keys, args));
	}

	/**
	 * Runs the checkIsInMulti guard, then decodes the reply like eval.
	 */
	public Object evalsha(final String sha1, final int keyCount,
			final String... params) {
		checkIsInMulti();
		return getEvalResult(getResultSet(client.evalsha(sha1, keyCount, params)));
	}

	public Boolean scriptExists(String sha1) {
		// Wraps the single hash in an array and takes the first result.
		return scriptExists(new String[]{sha1}).get(0);
	}

	/**
	 * The integer replies come in the order of the hashes given; each is true only when it equals
	 * 1.
	 */
	public List<Boolean> scriptExists(String... sha1) {
		List<Long> result = client.getIntegerMultiBulkReply(getResultSet(client.scriptExists(sha1)));
		List<Boolean> exists = new ArrayList<Boolean>();

		for (Long value : result) {
			exists.add(value == 1);
		}

		return exists;
	}

	/**
	 * Bulk reply from SCRIPT LOAD, decoded to String.
	 */
	public String scriptLoad(String script) {
		return client.getBulkReply(getResultSet(client.scriptLoad(script)));
	}

	/**
	 * The nested object reply is turned into Slowlog entries by Slowlog.from.
	 */
	public List<Slowlog> slowlogGet() {
		return Slowlog.from(client.getObjectMultiBulkReply(getResultSet(client.slowlogGet())));
	}

	/**
	 * Same as slowlogGet(), passing the entries limit to the client.
	 */
	public List<Slowlog> slowlogGet(long entries) {
		return Slowlog.from(client.getObjectMultiBulkReply(getResultSet(client.slowlogGet(entries))));
	}

	/**
	 * Integer reply of OBJECT REFCOUNT.
	 */
	public Long objectRefcount(String string) {
		return client.getIntegerReply(getResultSet(client.objectRefcount(string)));
	}

	/**
	 * Bulk reply of OBJECT ENCODING.
	 */
	public String objectEncoding(String string) {
		return client.getBulkReply(getResultSet(client.objectEncoding(string)));
	}

	/**
	 * Integer reply of OBJECT IDLETIME.
	 */
	public Long objectIdletime(String string) {
		return client.getIntegerReply(getResultSet(client.objectIdletime(string)));
	}

	/**
	 * Counts set bits over the whole value; integer reply.
	 */
	public Long bitcount(final String key) {
		return client.getIntegerReply(getResultSet(client.bitcount(key)));
	}

	/**
	 * start and end limit the count; integer reply.
	 */
	public Long bitcount(final String key, long start, long end) {
		return client.getIntegerReply(getResultSet(client.bitcount(key, start, end)));
	}

	/**
	 * Applies op over srcKeys into destKey; integer reply.
	 */
	public Long bitop(BitOP op, final String destKey, String... srcKeys) {
		return client.getIntegerReply(getResultSet(client.bitop(op, destKey, srcKeys)));
	}
	
	/**
	 * Kept as raw bytes rather than decoded, so the value can be passed to restore unchanged.
	 */
	public byte[] dump(final String key) {
	    checkIsInMulti();
	    return client.getBinaryBulkReply(getResultSet(client.dump(key)));
	  }

	  /**
	   * Takes the bytes from dump with a ttl; status code reply.
	   */
	  public String restore(final String key, final int ttl,
			  final byte[] serializedValue) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.restore(key, ttl, serializedValue)));
	  }

	  /**
	   * Expiry in milliseconds; integer reply.
	   */
	  public Long pexpire(final String key, final long milliseconds) {
	    checkIsInMulti();
	    return client.getIntegerReply(getResultSet(client.pexpire(key, milliseconds)));
	  }

	  /**
	   * Millisecond timestamp; integer reply.
	   */
	  public Long pexpireAt(final String key, final long millisecondsTimestamp) {
	    checkIsInMulti();
	    return client.getIntegerReply(getResultSet(client.pexpireAt(key, millisecondsTimestamp)));
	  }

	  /**
	   * Integer reply holding the remaining time in milliseconds.
	   */
	  public Long pttl(final String key) {
	    checkIsInMulti();
	    return client.getIntegerReply(getResultSet(client.pttl(key)));
	  }

	  /**
	   * Millisecond form of setex; status code reply.
	   */
	  public String psetex(final String key, final long milliseconds, final String value) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.psetex(key, milliseconds, value)));
	  }

	  /**
	   * Only the nxxx flag, with no expiry; status code reply.
	   */
	  public String set(final String key, final String value, final String nxxx) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.set(key, value, nxxx)));
	  }

	  /**
	   * int time overload of the five-argument set, forwarded the same way.
	   */
	  public String set(final String key, final String value, final String nxxx,
			  final String expx, final int time) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.set(key, value, nxxx, expx, time)));
	  }

	  /**
	   * The parameter named client shadows the inherited field, so the connection is reached
	   * through this.client.
	   */
	  public String clientKill(final String client) {
	    checkIsInMulti();
	    return this.client.getStatusCodeReply(getResultSet(this.client.clientKill(client)));
	  }

	  /**
	   * Status code reply of CLIENT SETNAME.
	   */
	  public String clientSetname(final String name) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.clientSetname(name)));
	  }

	  /**
	   * host, port, key, destinationDb and timeout are forwarded unchanged; status code reply.
	   */
	  public String migrate(final String host, final int port, final String key,
			  final int destinationDb, final int timeout) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.migrate(host, port, key, destinationDb, timeout)));
	  }

	  /**
	   * Uses a fresh default ScanParams.
	   */
	  public ScanResult<String> scan(final String cursor) {
	    return scan(cursor,new ScanParams());
	  }

	  public ScanResult<String> scan(final String cursor,
			  final ScanParams params) {
	    checkIsInMulti();
	    // The reply is a two-element list: the next cursor as bytes, then a list of item bytes.
	    final List<Object> result= client.getObjectMultiBulkReply(getResultSet(client.scan(cursor, params)));

	    // The cursor is decoded with new String, which uses the platform default charset; sscan
	    // uses SafeEncoder.
	    final String newcursor = new String((byte[]) result.get(0));
	    final List<String> results = new ArrayList<String>();
	    // Unchecked cast: the second element must be a list of byte arrays.
	    final List<byte[]> rawResults = (List<byte[]>) result.get(1);
	    for(final byte[] bs:rawResults){
	      results.add(SafeEncoder.encode(bs));
	    }
	    return new ScanResult<String>(newcursor, results);
	  }

	  /**
	   * Uses a fresh default ScanParams.
	   */
	  public ScanResult<Map.Entry<String, String>> hscan(final String key,
	      final String cursor) {
	    return hscan(key, cursor, new ScanParams());
	  }

	  public ScanResult<Map.Entry<String, String>> hscan(final String key,
			  final String cursor, final ScanParams params) {
	    checkIsInMulti();
	    // Same two-part reply as scan, with a flat list of field and value bytes.
	    final List<Object> result = client.getObjectMultiBulkReply(getResultSet(client.hscan(key, cursor, params)));

	    final String newcursor= new String((byte[]) result.get(0));
	    final List<Map.Entry<String, String>> results = new ArrayList<Map.Entry<String, String>>();
	    final List<byte[]> rawResults = (List<byte[]>) result.get(1);
	    // Reads two items per pass to form one entry, e.g. [f1, v1, f2, v2] gives entries f1=v1
	    // and f2=v2.
	    for(final Iterator<byte[]> iterator = rawResults.iterator();iterator.hasNext();){
	      results.add(new AbstractMap.SimpleEntry<String, String>(SafeEncoder.encode(iterator
	          .next()), SafeEncoder.encode(iterator.next())));
	    }
	    return new ScanResult<Map.Entry<String, String>>(newcursor, results);
	  }

	  /**
	   * Uses a fresh default ScanParams.
	   */
	  public ScanResult<String> sscan(final String key, final String cursor) {
	    return sscan(key, cursor,new ScanParams());
	  }

	  public ScanResult<String> sscan(final String key, final String cursor,
			  final ScanParams params) {
	    checkIsInMulti();
	    final List<Object> result= client.getObjectMultiBulkReply(getResultSet(client.sscan(key, cursor, params)));

	    // The cursor is decoded with SafeEncoder here, while scan, hscan and zscan use new String.
	    final String newcursor= SafeEncoder.encode((byte[])result.get(0));
	    final List<String> results = new ArrayList<String>();
	    final List<byte[]> rawResults = (List<byte[]>) result.get(1);
	    for(final byte[] bs:rawResults){
	      results.add(SafeEncoder.encode(bs));
	    }
	    return new ScanResult<String>(newcursor, results);
	  }

	  /**
	   * Uses a fresh default ScanParams.
	   */
	  public ScanResult<Tuple> zscan(final String key, final String cursor) {
	    return zscan(key, cursor,new ScanParams());
	  }

	  public ScanResult<Tuple> zscan(final String key, final String cursor,
			  final ScanParams params) {
	    checkIsInMulti();
	    final List<Object> result= client.getObjectMultiBulkReply(getResultSet(client.zscan(key, cursor, params)));

	    final String newcursor = new String((byte[]) result.get(0));
	    final List<Tuple> results = new ArrayList<Tuple>();
	    final List<byte[]> rawResults = (List<byte[]>) result.get(1);
	    for(final Iterator<byte[]> iterator = rawResults.iterator();iterator.hasNext();){
	      // Pairs each member with the next element parsed as a Double score.
	      results.add(new Tuple(SafeEncoder.encode(iterator.next()),Double.valueOf(SafeEncoder
	          .encode(iterator.next()))));
	    }
	    return new ScanResult<Tuple>(newcursor, results);
	  }
	  
	  /**
	   * Uses a fresh default ScanParams.
	   */
	  public ScanResult<Map.Entry<String , String>> hscanlimit(final String key, final String cursor, final int number) {
	    return hscanlimit(key, cursor,number,new ScanParams());
	  }

	  public ScanResult<Map.Entry<String , String>> hscanlimit(final String key,
	      final String cursor, final int number ,final ScanParams params) {
	    checkIsInMulti();
	    // number is forwarded to client.hscanlimit unchanged; the reply is parsed like hscan.
	    final List<Object> result = client.getObjectMultiBulkReply(getResultSet(client.hscanlimit(key, cursor,number, params)));
	    final String newcursor= new String((byte[]) result.get(0));
	    final List<Map.Entry<String , String>> results = new ArrayList<Map.Entry<String , String>>();
	    final List<byte[]> rawResults = (List<byte[]>) result.get(1);
	    for(final Iterator<byte[]> iterator = rawResults.iterator();iterator.hasNext();){
	      // Raw SimpleEntry with two decoded Strings, added to the typed list without generic
	      // checks.
	      results.add(new AbstractMap.SimpleEntry(SafeEncoder.encode(iterator.next()),
	          SafeEncoder.encode(iterator.next())));
	    }
	    return new ScanResult<Map.Entry<String , String>>(newcursor, results);
	  }

	  /**
	   * Uses a fresh default ScanParams.
	   */
	  public ScanResult<String> sscanlimit(final String key, final String cursor, final int number) {
	    return sscanlimit(key, cursor,number,new ScanParams());
	  }

	  public ScanResult<String> sscanlimit(final String key, final String cursor,
			  final int number ,final ScanParams params) {
	    checkIsInMulti();
	    // Parsed like sscan; number is forwarded to the client unchanged.
	    final List<Object> result= client.getObjectMultiBulkReply(getResultSet(client.sscanlimit(key, cursor,number, params)));

	    final String newcursor= SafeEncoder.encode((byte[])result.get(0));
	    final List<String> results = new ArrayList<String>();
	    final List<byte[]> rawResults = (List<byte[]>) result.get(1);
	    for(final byte[] bs:rawResults){
	      results.add(SafeEncoder.encode(bs));
	    }
	    return new ScanResult<String>(newcursor, results);
	  }

	  /**
	   * Uses a fresh default ScanParams.
	   */
	  public ScanResult<Tuple> zscanlimit(final String key, final String cursor, final int number) {
	    return zscanlimit(key, cursor,number,new ScanParams());
	  }
	  
	  public ScanResult<Tuple> zscanlimit(final String key, final String cursor,
			  final int number,final ScanParams params) {
	    checkIsInMulti();
	    // Parsed like zscan, member then score per pair; number is forwarded unchanged.
	    final List<Object> result= client.getObjectMultiBulkReply(getResultSet(client.zscanlimit(key, cursor,number, params)));

	    final String newcursor = new String((byte[]) result.get(0));
	    final List<Tuple> results = new ArrayList<Tuple>();
	    final List<byte[]> rawResults = (List<byte[]>) result.get(1);
	    for(final Iterator<byte[]> iterator = rawResults.iterator();iterator.hasNext();){
	      results.add(new Tuple(SafeEncoder.encode(iterator.next()),Double.valueOf(SafeEncoder
	          .encode(iterator.next()))));
	    }
	    return new ScanResult<Tuple>(newcursor, results);
	  }

	  

	  
	  /**
	   * Bulk reply with the node listing as one String.
	   */
	  public String clusterNodes() {
	    checkIsInMulti();
	    return client.getBulkReply(getResultSet(client.clusterNodes()));
	  }

	  /**
	   * Status code reply of CLUSTER MEET.
	   */
	  public String clusterMeet(final String ip, final int port) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.clusterMeet(ip, port)));
	  }

	  /**
	   * resetType is forwarded to the client; status code reply.
	   */
	  public String clusterReset(final JedisCluster.Reset resetType) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.clusterReset(resetType)));
	  }

	  /**
	   * Slot numbers are passed as int varargs; status code reply.
	   */
	  public String clusterAddSlots(final int ... slots) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.clusterAddSlots(slots)));
	  }

	  /**
	   * Same form as clusterAddSlots.
	   */
	  public String clusterDelSlots(final int ... slots) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.clusterDelSlots(slots)));
	  }


	  /**
	   * Read with the status code parser rather than the bulk parser.
	   */
	  public String clusterInfo(){
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.clusterInfo()));
	  }


	  /**
	   * Decoded list of key names.
	   */
	  public List<String> clusterGetKeysInSlot(final int slot, final int count) {
	    checkIsInMulti();
	    return client.getMultiBulkReply(getResultSet(client.clusterGetKeysInSlot(slot, count)));
	  }

	  /**
	   * Status code reply for the slot and node id given.
	   */
	  public String clusterSetSlotNode(final int slot, final String nodeId) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.clusterSetSlotNode(slot, nodeId)));
	  }

	  /**
	   * Status code reply of CLUSTER SETSLOT MIGRATING.
	   */
	  public String clusterSetSlotMigrating(final int slot, final String nodeId) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.clusterSetSlotMigrating(slot, nodeId)));
	  }

	  /**
	   * Status code reply of CLUSTER SETSLOT IMPORTING.
	   */
	  public String clusterSetSlotImporting(final int slot, final String nodeId) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.clusterSetSlotImporting(slot, nodeId)));
	  }

	  /**
	   * Status code reply of CLUSTER SETSLOT STABLE.
	   */
	  public String clusterSetSlotStable(final int slot) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.clusterSetSlotStable(slot)));
	  }

	  /**
	   * Status code reply of CLUSTER FORGET.
	   */
	  public String clusterForget(final String nodeId) {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.clusterForget(nodeId)));
	  }

	  /**
	   * Status code reply of CLUSTER FLUSHSLOTS.
	   */
	  public String clusterFlushSlots() {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.clusterFlushSlots()));
	  }

	  /**
	   * Integer reply giving the key's slot.
	   */
	  public Long clusterKeySlot(final String key) {
	    checkIsInMulti();
	    return client.getIntegerReply(getResultSet(client.clusterKeySlot(key)));
	  }

	  /**
	   * Integer reply counting keys in the slot.
	   */
	  public Long clusterCountKeysInSlot(final int slot) {
	    checkIsInMulti();
	    return client.getIntegerReply(getResultSet(client.clusterCountKeysInSlot(slot)));
	  }

	  /**
	   * Status code reply of CLUSTER SAVECONFIG.
	   */
	  public String clusterSaveConfig() {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.clusterSaveConfig()));
	  }

	  public String clusterReplicate(final String nodeId) {
	    checkIsInMulti();
	    
	    // Status code reply of CLUSTER REPLICATE.
	    return client.getStatusCodeReply(getResultSet(client.clusterReplicate(nodeId)));
	  }

	  public List<String> clusterSlaves(final String nodeId) {
	    checkIsInMulti();
	    // Decoded list describing the replicas of nodeId.
	    return client.getMultiBulkReply(getResultSet(client.clusterSlaves(nodeId)));
	  }

	  /**
	   * Status code reply of CLUSTER FAILOVER.
	   */
	  public String clusterFailover() {
	    checkIsInMulti();
	    return client.getStatusCodeReply(getResultSet(client.clusterFailover()));
	  }

	  

	  public  String asking() {
	    checkIsInMulti();
	    // Status code reply of ASKING.
	    return client.getStatusCodeReply(getResultSet(client.asking()));
	  }

	  public  List<String> pubsubChannels(String pattern) {
	    checkIsInMulti();
	   // Decoded list of channel names.
	   return client.getMultiBulkReply(getResultSet(client.pubsubChannels(pattern)));
	   
	  }

	  public Long pubsubNumPat() {
	    checkIsInMulti();
	    // Integer reply of PUBSUB NUMPAT.
	    return client.getIntegerReply(getResultSet(client.pubsubNumPat()));
	  }

	  /**
	   * The flat channel-and-count reply becomes a Map through BuilderFactory.PUBSUB_NUMSUB_MAP.
	   */
	  public Map<String, String> pubsubNumSub(String... channels) {
	    checkIsInMulti();
	    return BuilderFactory.PUBSUB_NUMSUB_MAP.build(client.getBinaryMultiBulkReply(getResultSet(client
	        .pubsubNumSub(channels))));
	  }

	public Set<String> zrevrangeByLex(String key, String max, String min) {
		checkIsInMulti();
		final List<String> members = client.getMultiBulkReply(getResultSet(client.zrevrangeByLex(key, max, min)));
		if (members == null)
			return null;
		// Copies into a LinkedHashSet rather than SetFromList, keeping the first-seen order and
		// dropping repeated strings.
		return new LinkedHashSet<String>(members);
	}

	public Set<String> zrevrangeByLex(String key, String max, String min, int offset, int count) {
		checkIsInMulti();
		final List<String> members = client.getMultiBulkReply(getResultSet(client.zrevrangeByLex(key, max, min, offset, count)));
		if (members == null) 
			return null;
		// Same LinkedHashSet copy as the three-argument form.
		return new LinkedHashSet<String>(members);
	}

	public void close() {
		// Delegates to client.close, so no command method should be used afterwards on this
		// instance.
		client.close();
	}

	/**
	 * Integer reply of PFADD.
	 */
	public Long pfadd(final String key, final String... elements) {
		checkIsInMulti();
		return client.getIntegerReply(getResultSet(client.pfadd(key, elements)));
	}

	public long pfcount(final String key) {
		checkIsInMulti();
		// Unboxes the Long reply into a primitive long, so a null reply would throw
		// NullPointerException.
		return client.getIntegerReply(getResultSet(client.pfcount(key)));
	}

	@Override
	public long pfcount(String... keys) {
		checkIsInMulti();
		// Multi-key form; unboxed to long in the same way.
		return client.getIntegerReply(getResultSet(client.pfcount(keys)));
	}

	public String pfmerge(final String destkey, final String... sourcekeys) {
		checkIsInMulti();
		// Status code reply of PFMERGE.
		return client.getStatusCodeReply(getResultSet(client.pfmerge(destkey, sourcekeys)));
	}

	@Override
	public List<String> blpop(int timeout, String key) {
		// Builds [key, timeout] directly, the same layout getArgsAddTimeout makes for one key.
		return blpop(new String[] { key, String.valueOf(timeout) });
	}

	@Override
	public List<String> brpop(int timeout, String key) {
		// Same [key, timeout] layout, sent as BRPOP.
		return brpop(new String[] { key, String.valueOf(timeout) });
	}

	@Override
	public void subscribe(JedisPubSub jedisPubSub, String... channels) {

	}

	@Override
	public void psubscribe(JedisPubSub jedisPubSub, String... patterns) {

	}

	/************************************************
	 * Deprecated
	 *****************************************************/

	@Override
	@Deprecated
	public ScanResult<String> scan(int cursor) {
		return null;
	}

	@Override
	@Deprecated
	public List<String> blpop(String arg) {
		return null;
	}

	@Override
	@Deprecated
	public List<String> brpop(String arg) {
		return null;
	}

	@Override
	@Deprecated
	public ScanResult<String> sscan(String key, int cursor) {
		return null;
	}

	@Override
	@Deprecated
	public ScanResult<Map.Entry<String, String>> hscan(String key, int cursor) {
		return null;
	}

	@Override
	@Deprecated
	public ScanResult<Tuple> zscan(String key, int cursor) {
		return null;
	}


	 public String vset(final String key, final String value, final long version) {
		    checkIsInMulti();
		    
		    // key, value and version are forwarded to client.vset; status code reply.
		    return client.getStatusCodeReply(getResultSet(client.vset(key, value,version)));
	}

	 public String vset(String key, String value, String nxxx, String expx,
			long time, long version) {
		 checkIsInMulti();
		 // All six arguments are forwarded to client.vset in order; status code reply.
		 return client.getStatusCodeReply(getResultSet(client.vset(key,value,nxxx,expx,time,version)));
	}

	 public List<String> vget(final String key) {
		    checkIsInMulti();
		    // The reply is read as a decoded list of Strings.
		    return client.getMultiBulkReply(getResultSet(client.vget(key)));
	}

	public Long setmax(final String key, final long value) {
		 checkIsInMulti();
		 // Integer reply from client.setmax.
		 return client.getIntegerReply(getResultSet(client.setmax(key,value)));
	}

	public Long hsetmax(String key, String field, long value) {
		 checkIsInMulti();
		 // Integer reply from client.hsetmax.
		 return client.getIntegerReply(getResultSet(client.hsetmax(key,field,value)));
	}

	public Double setmaxfloat(final String key, final double value) {
		checkIsInMulti();
		final String dval = client.getBulkReply(getResultSet(client.setmaxfloat(key,
				value)));
		// Bulk text parsed with new Double; null stays null.
		return dval != null ? new Double(dval) : null;
	}

	public Double hsetmaxfloat(String key, String field, final double value) {
		checkIsInMulti();
		final String dval = client.getBulkReply(getResultSet(client.hsetmaxfloat(key,
				field,value)));
		// Same Double parsing and null handling as setmaxfloat.
		return dval != null ? new Double(dval) : null;
	}

	public Long setmin(final String key, final long value) {
		 checkIsInMulti();
		 // Integer reply from client.setmin.
		 return client.getIntegerReply(getResultSet(client.setmin(key,value)));
	}

	public Long hsetmin(String key, String field, long value) {
		 checkIsInMulti();
		 // Integer reply from client.hsetmin.
		 return client.getIntegerReply(getResultSet(client.hsetmin(key,field,value)));
	}

	public Double setminfloat(final String key, final double value) {
		checkIsInMulti();
		final String dval = client.getBulkReply(getResultSet(client.setminfloat(key,
				value)));
		// Same Double parsing and null handling as setmaxfloat.
		return dval != null ? new Double(dval) : null;
	}

	public Double hsetminfloat(String key, String field, final double value) {
		checkIsInMulti();
		final String dval = client.getBulkReply(getResultSet(client.hsetminfloat(key,
				field,value)));
		// Same Double parsing and null handling as setmaxfloat.
		return dval != null ? new Double(dval) : null;
	}

	public Long setavg(final String key, final long value) {
		 checkIsInMulti();
		 // Integer reply from client.setavg.
		 return client.getIntegerReply(getResultSet(client.setavg(key,value)));
	}

	public Long hsetavg(String key, String field, long value) {
		 checkIsInMulti();
		 // Integer reply from client.hsetavg.
		 return client.getIntegerReply(getResultSet(client.hsetavg(key,field,value)));
	}

	public Double setavgfloat(final String key, final double value) {
		checkIsInMulti();
		final String dval = client.getBulkReply(getResultSet(client.setavgfloat(key,
				value)));
		// Same Double parsing and null handling as setmaxfloat.
		return dval != null ? new Double(dval) : null;
	}

	public Double hsetavgfloat(String key, String field, final double value) {
		checkIsInMulti();
		final String dval = client.getBulkReply(getResultSet(client.hsetavgfloat(key,
				field,value)));
		// Same Double parsing and null handling as setmaxfloat.
		return dval != null ? new Double(dval) : null;
	}

	public  static void main(String args[])
	{
		
	}
	

}
