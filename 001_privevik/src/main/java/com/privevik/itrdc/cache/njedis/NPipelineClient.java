/*
 * Turns String-keyed Redis reads into pipelined byte commands. Keys, fields and values are encoded
 * with SafeEncoder and numbers with Protocol.toByteArray. Each method passes the command, a
 * BuilderFactory builder and the argument array to the inherited sendCommand, which returns a
 * Future. The builder sets the result type: STRING for single values, STRING_LIST, STRING_SET or
 * STRING_ZSET for many values, and STRING_MAP for HGETALL.
 */
package com.privevik.itrdc.cache.njedis;

import com.privevik.itrdc.cache.conn.ParaConversion;
import com.privevik.itrdc.cache.myjedis.jedis.BuilderFactory;
import com.privevik.itrdc.cache.myjedis.jedis.Protocol;
import com.privevik.itrdc.cache.myjedis.util.SafeEncoder;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public class NPipelineClient extends NBinaryPipelineClient {

	/**
	 * connectionName and timeOut go unchanged to NBinaryPipelineClient, together with the
	 * conversion that frames the requests.
	 */
	public NPipelineClient(String host, int port,
			ParaConversion paraconversion, int timeOut, String connectionName) {
		super(host, port, paraconversion, timeOut, connectionName);
	}

	public NPipelineClient(String host, int port,
			ParaConversion paraconversion, int timeOut) {
		super(host, port, paraconversion, timeOut);
	}

	public NPipelineClient(String host, int port, ParaConversion paraconversion) {
		super(host, port, paraconversion);
	}

	// 字符串操作

	public Future<String> get(final String key) {
		// A lone argument is built as an explicit one-element array.
		return sendCommand(Protocol.Command.GET, BuilderFactory.STRING,
				new byte[][] { SafeEncoder.encode(key) });
	}

	/**
	 * Offsets are sent as decimal byte text after the key.
	 */
	public Future<String> getrange(String key, long startOffset, long endOffset) {
		return sendCommand(Protocol.Command.GETRANGE, BuilderFactory.STRING,
				SafeEncoder.encode(key), Protocol.toByteArray(startOffset),
				Protocol.toByteArray(endOffset));
	}

	public Future<String> getSet(final String key, final String value) {
		return sendCommand(Protocol.Command.GETSET, BuilderFactory.STRING,
				SafeEncoder.encode(key), SafeEncoder.encode(value));
	}

	// hash 表相关

	public Future<String> hget(final String key, final String field) {
		return sendCommand(Protocol.Command.HGET, BuilderFactory.STRING,
				SafeEncoder.encode(key), SafeEncoder.encode(field));
	}

	public Future<Map<String, String>> hgetAll(final String key) {
		// HGETALL replies alternate field and value, and STRING_MAP pairs them into a map.
		return sendCommand(Protocol.Command.HGETALL, BuilderFactory.STRING_MAP,
				new byte[][] { SafeEncoder.encode(key) });
	}

	public Future<Set<String>> hkeys(final String key) {
		return sendCommand(Protocol.Command.HKEYS, BuilderFactory.STRING_SET,
				new byte[][] { SafeEncoder.encode(key) });
	}

	public Future<List<String>> hmget(final String key, final String... fields) {
		// Key first, then the fields in order: hmget("h", "a", "b") sends [h, a, b]; with no
		// fields only the key is sent.
		final byte[][] bfields = new byte[fields.length + 1][];
		bfields[0] = SafeEncoder.encode(key);
		for (int i = 1; i < bfields.length; i++) {
			bfields[i] = SafeEncoder.encode(fields[i - 1]);
		}
		return sendCommand(Protocol.Command.HMGET, BuilderFactory.STRING_LIST, bfields);
	}

	public Future<List<String>> hvals(final String key) {
		return sendCommand(Protocol.Command.HVALS, BuilderFactory.STRING_LIST,
				new byte[][] { SafeEncoder.encode(key) });
	}

	// list相关

	public Future<String> lindex(final String key, final long index) {
		// The index is encoded as text; Redis counts negative indexes from the tail.
		return sendCommand(Protocol.Command.LINDEX, BuilderFactory.STRING,
				SafeEncoder.encode(key), Protocol.toByteArray(index));
	}

	public Future<String> lpop(final String key) {
		return sendCommand(Protocol.Command.LPOP, BuilderFactory.STRING,
				new byte[][] { SafeEncoder.encode(key) });
	}

	public Future<List<String>> lrange(final String key, final long start,
			final long end) {
		return sendCommand(Protocol.Command.LRANGE, BuilderFactory.STRING_LIST,
				SafeEncoder.encode(key), Protocol.toByteArray(start),
				Protocol.toByteArray(end));
	}

	public Future<String> rpop(final String key) {
		return sendCommand(Protocol.Command.RPOP, BuilderFactory.STRING,
				new byte[][] { SafeEncoder.encode(key) });
	}

	// set相关

	public Future<Set<String>> smembers(final String key) {
		return sendCommand(Protocol.Command.SMEMBERS, BuilderFactory.STRING_SET,
				new byte[][] { SafeEncoder.encode(key) });
	}

	public Future<String> srandmember(final String key) {
		// Without a count the reply is one member or null, so STRING is used.
		return sendCommand(Protocol.Command.SRANDMEMBER, BuilderFactory.STRING,
				new byte[][] { SafeEncoder.encode(key) });
	}

	public Future<List<String>> srandmember(final String key, final int count) {
		// With a count the reply is an array, so the builder changes to STRING_LIST.
		return sendCommand(Protocol.Command.SRANDMEMBER, BuilderFactory.STRING_LIST,
				SafeEncoder.encode(key), Protocol.toByteArray(count));
	}

	// 有序集合

	public Future<Set<String>> zrange(String key, long start, long end) {
		return sendCommand(Protocol.Command.ZRANGE, BuilderFactory.STRING_ZSET,
				SafeEncoder.encode(key), Protocol.toByteArray(start),
				Protocol.toByteArray(end));
	}

	public Future<Set<String>> zrangeByScore(String key, double min, double max) {
		// The score bounds are doubles encoded as text after the key.
		return sendCommand(Protocol.Command.ZRANGEBYSCORE, BuilderFactory.STRING_ZSET,
				SafeEncoder.encode(key), Protocol.toByteArray(min),
				Protocol.toByteArray(max));
	}

	public Future<Set<String>> zrangeByScore(String key, double min,
			double max, int offset, int count) {
		// LIMIT offset count follow min and max in this exact order.
		return sendCommand(Protocol.Command.ZRANGEBYSCORE, BuilderFactory.STRING_ZSET,
				SafeEncoder.encode(key), Protocol.toByteArray(min),
				Protocol.toByteArray(max), Protocol.Keyword.LIMIT.raw, Protocol.toByteArray(offset),
				Protocol.toByteArray(count));
	}

}
