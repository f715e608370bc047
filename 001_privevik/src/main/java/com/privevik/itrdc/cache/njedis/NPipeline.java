/*
 * Gives String-keyed Redis reads a pipelined form: each method hands its arguments unchanged to
 * the inherited pipelineClient and returns that client's Future at once instead of a value. The
 * constructors pass host, port, timeout and an optional connection name to NBinaryPipeline.
 * Results are read with Future.get after the reply comes back.
 */
package com.privevik.itrdc.cache.njedis;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public class NPipeline extends NBinaryPipeline {

	public NPipeline(String host, int port, int timeout, String connectionName) {
		super(host, port, timeout, connectionName);
	}

	public NPipeline(String host, int port, int timeout) {
		super(host, port, timeout);
	}

	public Future<String> get(final String key) {
		return pipelineClient.get(key);
	}

	/**
	 * Offsets follow Redis GETRANGE, where both ends are inclusive and negative values count from
	 * the end.
	 */
	public Future<String> getrange(String key, long startOffset, long endOffset) {
		return pipelineClient.getrange(key, startOffset, endOffset);
	}

	public Future<String> getSet(final String key, final String value) {
		return pipelineClient.getSet(key, value);
	}

	public Future<String> hget(final String key, final String field) {
		return pipelineClient.hget(key, field);
	}

	public Future<Map<String, String>> hgetAll(final String key) {
		return pipelineClient.hgetAll(key);
	}

	public Future<Set<String>> hkeys(final String key) {
		return pipelineClient.hkeys(key);
	}

	public Future<List<String>> hmget(final String key, final String... fields) {
		return pipelineClient.hmget(key, fields);
	}

	public Future<List<String>> hvals(final String key) {
		return pipelineClient.hvals(key);
	}

	public Future<String> lindex(final String key, final long index) {
		return pipelineClient.lindex(key, index);
	}

	public Future<String> lpop(final String key) {
		return pipelineClient.lpop(key);
	}

	/**
	 * As in Redis LRANGE, end is inclusive, so 0 and -1 ask for the whole list.
	 */
	public Future<List<String>> lrange(final String key, final long start,
			final long end) {
		return pipelineClient.lrange(key, start, end);
	}

	public Future<String> rpop(final String key) {
		return pipelineClient.rpop(key);
	}

	public Future<Set<String>> smembers(final String key) {
		return pipelineClient.smembers(key);
	}

	public Future<String> srandmember(final String key) {
		return pipelineClient.srandmember(key);
	}

	/**
	 * With a count the Future holds a list; a negative count lets Redis repeat members.
	 */
	public Future<List<String>> srandmember(final String key, final int count) {
		return pipelineClient.srandmember(key, count);
	}

	public Future<Set<String>> zrange(String key, long start, long end) {
		return pipelineClient.zrange(key, start, end);
	}

	public Future<Set<String>> zrangeByScore(String key, double min, double max) {
		return pipelineClient.zrangeByScore(key, min, max);
	}

	/**
	 * offset and count page through the score range, as LIMIT in ZRANGEBYSCORE.
	 */
	public Future<Set<String>> zrangeByScore(String key, double min,
			double max, int offset, int count) {
		return pipelineClient.zrangeByScore(key, min, max, offset, count);
	}

}
