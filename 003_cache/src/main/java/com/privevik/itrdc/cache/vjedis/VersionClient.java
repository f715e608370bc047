/*
 * Turns each call into one RESP command written straight on the inherited connection's socket. The
 * public methods pick a command name and argument order, send encodes, flattens and writes them,
 * and the reply is left on the socket for the caller to read. Because these writes bypass Jedis's
 * sendCommand, send also raises the connection's private count of owed replies through reflection,
 * so later reads and pipelines stay in step. Reads take no version; writes put it last, after any
 * fields or members.
 */
package com.privevik.itrdc.cache.vjedis;

import com.privevik.itrdc.cache.vjedis.jedis.BinaryClient;
import com.privevik.itrdc.cache.vjedis.jedis.Client;
import com.privevik.itrdc.cache.vjedis.jedis.Connection;
import com.privevik.itrdc.cache.vjedis.jedis.Protocol;
import com.privevik.itrdc.cache.vjedis.jedis.exceptions.JedisConnectionException;
import com.privevik.itrdc.cache.vjedis.util.RedisOutputStream;
import com.privevik.itrdc.cache.vjedis.util.SafeEncoder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The client of VProxyJedis: sends the access node's own commands (the version commands, SELECT by
 * group name, GETACCESSLIST, SINKMONITOR); VProxyJedis reads each reply. On the wire a version
 * command is the plain Redis command's arguments in Redis's order, with the expected version last
 * on every write.
 */
public class VersionClient extends Client {

	public VersionClient() {
		super();
	}

	public VersionClient(final String host, final int port) {
		super(host, port);
	}

	/**
	 * SELECT by group name; the node replies the group's database number.
	 */
	public void select(final String groupName) {
		// The name goes as a string argument, so the node receives SELECT group1 rather than a
		// number.
		send("SELECT", groupName);
	}

	/**
	 * Jedis's count of the replies the connection owes, private to Connection: a reply read lowers
	 * it, so each command written here raises it, as Jedis's sendCommand does.
	 */
	private static final Field PIPELINED_COMMANDS;

	static {
		try {
			// Looked up once when the class loads; setAccessible lets send read and write the
			// private int on any VersionClient.
			PIPELINED_COMMANDS = Connection.class.getDeclaredField("pipelinedCommands");
			PIPELINED_COMMANDS.setAccessible(true);
		} catch (NoSuchFieldException e) {
			// A renamed or missing field makes the class fail to load, rather than failing later
			// on the first send.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Writes the command as RESP on the connection's socket. Jedis's own sendCommand takes only
	 * its closed command enum, so these commands are written here.
	 */
	private void send(final String command, final Object... parts) {
		// The command name goes first, then the parts in the order given, so vget(k) builds [VGET,
		// k].
		final List<byte[]> args = new ArrayList<byte[]>();
		args.add(SafeEncoder.encode(command));
		// Encoding happens before connecting or writing, so an argument flatten can't send throws
		// IllegalArgumentException with nothing written and the reply count unchanged.
		flatten(parts, args);
		// connect() opens the socket when it is not open yet, so the first command on a fresh
		// client works.
		connect();
		try {
			// A new buffered stream wraps the socket on every call, so whatever it holds must be
			// flushed before send returns.
			final RedisOutputStream os = new RedisOutputStream(getSocket().getOutputStream());
			// RESP array header: '*', the argument count, CRLF; each argument then goes as '$',
			// its byte length, CRLF, the bytes, CRLF. vget of key k writes *2, $4, VGET, $1, k,
			// each ending in CRLF.
			os.write((byte) '*');
			os.writeIntCrLf(args.size());
			for (final byte[] arg : args) {
				os.write((byte) '$');
				os.writeIntCrLf(arg.length);
				os.write(arg);
				os.writeCrLf();
			}
			// Without this flush the command could stay in the per-call buffer and never reach the
			// node.
			os.flush();
			// Raised only after a successful flush, one per command; a failed write leaves the
			// count as it was.
			PIPELINED_COMMANDS.setInt(this, PIPELINED_COMMANDS.getInt(this) + 1);
		} catch (IOException e) {
			// Socket failures become JedisConnectionException so callers handle them like other
			// connection errors.
			throw new JedisConnectionException(e);
		} catch (IllegalAccessException e) {
			// Reported as a state error since the field was made accessible at class load.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Appends the byte form of a part to args, walking arrays, collections and maps depth first so
	 * nested parts come out flat and in order. Strings go through SafeEncoder, numbers as text
	 * through Protocol.toByteArray, byte arrays as they are.
	 */
	private static void flatten(final Object part, final List<byte[]> args) {
		if (part instanceof byte[]) {
			args.add((byte[]) part);
		} else if (part instanceof String) {
			args.add(SafeEncoder.encode((String) part));
		} else if (part instanceof Double) {
			args.add(Protocol.toByteArray((Double) part));
		} else if (part instanceof Number) {
			args.add(Protocol.toByteArray(((Number) part).longValue()));
		} else if (part instanceof Object[]) {
			for (final Object o : (Object[]) part) {
				flatten(o, args);
			}
		} else if (part instanceof Collection<?>) {
			for (final Object o : (Collection<?>) part) {
				flatten(o, args);
			}
		} else if (part instanceof Map<?, ?>) {
			for (final Map.Entry<?, ?> entry : ((Map<?, ?>) part).entrySet()) {
				flatten(entry.getKey(), args);
				flatten(entry.getValue(), args);
			}
		} else {
			// Reached by null and by any other type, such as Boolean; the message shows the part,
			// e.g. can't send null.
			throw new IllegalArgumentException("can't send " + part);
		}
	}

	public void getAccessList() {
		send("GETACCESSLIST");
	}

	public void sinkMonitor(final byte[] key, final Map<byte[], byte[]> bytehash) {
		// No version: the key is followed by the hash's field value pairs, e.g. SINKMONITOR m
		// GET:count 3.
		send("SINKMONITOR", key, bytehash);
	}

	public void vappend(final byte[] key, final byte[] value, final long version) {
		send("VAPPEND", key, value, version);
	}

	public void vdecr(final byte[] key, final long version) {
		send("VDECR", key, version);
	}

	public void vdecrBy(final byte[] key, final long decrement, final long version) {
		send("VDECRBY", key, decrement, version);
	}

	public void vdel(final byte[] key, final long version) {
		send("VDEL", key, version);
	}

	public void version(final byte[] key) {
		send("VERSION", key);
	}

	public void vexists(final byte[] key) {
		send("VEXISTS", key);
	}

	public void vexpire(final byte[] key, final int seconds, final long version) {
		send("VEXPIRE", key, seconds, version);
	}

	public void vget(final byte[] key) {
		send("VGET", key);
	}

	public void vgetSet(final byte[] key, final byte[] value, final long version) {
		send("VGETSET", key, value, version);
	}

	public void vgetrange(final byte[] key, final long startOffset, final long endOffset) {
		// The offsets bound the range to read; reads carry no version.
		send("VGETRANGE", key, startOffset, endOffset);
	}

	public void vhdel(final byte[] key, final long version, final byte[]... fields) {
		// Fields come before the version, so vhdel(k, 3, f) sends VHDEL k f 3, keeping the version
		// last though the method takes it second; the list and set writes with varargs do the
		// same.
		send("VHDEL", key, fields, version);
	}

	public void vhexists(final byte[] key, final byte[] field) {
		send("VHEXISTS", key, field);
	}

	public void vhget(final byte[] key, final byte[] field) {
		send("VHGET", key, field);
	}

	public void vhgetAll(final byte[] key) {
		send("VHGETALL", key);
	}

	public void vhincrBy(final byte[] key, final byte[] field, final long value, final long version) {
		send("VHINCRBY", key, field, value, version);
	}

	public void vhkeys(final byte[] key) {
		send("VHKEYS", key);
	}

	public void vhlen(final byte[] key) {
		send("VHLEN", key);
	}

	public void vhmget(final byte[] key, final byte[]... fields) {
		send("VHMGET", key, fields);
	}

	public void vhmgetBytes(final byte[] key, final byte[]... fields) {
		// Writes exactly what vhmget writes.
		send("VHMGET", key, fields);
	}

	public void vhmset(final byte[] key, final Map<byte[], byte[]> hash, final long version) {
		send("VHMSET", key, hash, version);
	}

	public void vhset(final byte[] key, final byte[] field, final byte[] value, final long version) {
		send("VHSET", key, field, value, version);
	}

	public void vhsetnx(final byte[] key, final byte[] field, final byte[] value, final long version) {
		send("VHSETNX", key, field, value, version);
	}

	public void vhvals(final byte[] key) {
		send("VHVALS", key);
	}

	public void vincr(final byte[] key, final long version) {
		send("VINCR", key, version);
	}

	public void vincrBy(final byte[] key, final long increment, final long version) {
		send("VINCRBY", key, increment, version);
	}

	public void vlindex(final byte[] key, final long index) {
		send("VLINDEX", key, index);
	}

	public void vlinsert(final byte[] key, final BinaryClient.LIST_POSITION where, final byte[] pivot, final byte[] value, final long version) {
		// where.raw is the byte form of the position keyword, sent between key and pivot as in
		// LINSERT.
		send("VLINSERT", key, where.raw, pivot, value, version);
	}

	public void vllen(final byte[] key) {
		send("VLLEN", key);
	}

	public void vlpop(final byte[] key, final long version) {
		send("VLPOP", key, version);
	}

	public void vlpush(final byte[] key, final long version, final byte[]... values) {
		send("VLPUSH", key, values, version);
	}

	public void vlpushx(final byte[] key, final long version, final byte[]... values) {
		send("VLPUSHX", key, values, version);
	}

	public void vlrange(final byte[] key, final long start, final long end) {
		send("VLRANGE", key, start, end);
	}

	public void vlrem(final byte[] key, final long count, final byte[] value, final long version) {
		send("VLREM", key, count, value, version);
	}

	public void vlset(final byte[] key, final long index, final byte[] value, final long version) {
		send("VLSET", key, index, value, version);
	}

	public void vltrim(final byte[] key, final long start, final long end, final long version) {
		send("VLTRIM", key, start, end, version);
	}

	public void vpersist(final byte[] key, final long version) {
		send("VPERSIST", key, version);
	}

	public void vpexpire(final String key, final long milliseconds, final long version) {
		send("VPEXPIRE", key, milliseconds, version);
	}

	public void vpexpire(final byte[] key, final long milliseconds, final long version) {
		send("VPEXPIRE", key, milliseconds, version);
	}

	public void vpttl(final byte[] key) {
		send("VPTTL", key);
	}

	public void vrename(final byte[] oldkey, final byte[] newkey, final long version) {
		send("VRENAME", oldkey, newkey, version);
	}

	public void vrenamenx(final byte[] oldkey, final byte[] newkey, final long version) {
		send("VRENAMENX", oldkey, newkey, version);
	}

	public void vrpop(final byte[] key, final long version) {
		send("VRPOP", key, version);
	}

	public void vrpush(final byte[] key, final long version, final byte[]... values) {
		send("VRPUSH", key, values, version);
	}

	public void vrpushx(final byte[] key, final long version, final byte[] value) {
		send("VRPUSHX", key, value, version);
	}

	public void vrpushx(final byte[] key, final long version, final byte[]... values) {
		send("VRPUSHX", key, values, version);
	}

	public void vsadd(final byte[] key, final long version, final byte[]... member) {
		send("VSADD", key, member, version);
	}

	public void vscard(final byte[] key) {
		send("VSCARD", key);
	}

	public void vset(final String key, final String value, final long version) {
		send("VSET", key, value, version);
	}

	public void vset(final byte[] key, final byte[] value, final long version) {
		send("VSET", key, value, version);
	}

	public void vsetex(final byte[] key, final int seconds, final byte[] value, final long version) {
		send("VSETEX", key, seconds, value, version);
	}

	public void vsetnx(final byte[] key, final byte[] value, final long version) {
		send("VSETNX", key, value, version);
	}

	public void vsetrange(final byte[] key, final long offset, final byte[] value, final long version) {
		send("VSETRANGE", key, offset, value, version);
	}

	public void vsismember(final byte[] key, final byte[] member) {
		send("VSISMEMBER", key, member);
	}

	public void vsmembers(final byte[] key) {
		send("VSMEMBERS", key);
	}

	public void vsrem(final byte[] key, final long version, final byte[]... member) {
		send("VSREM", key, member, version);
	}

	public void vstrlen(final byte[] key) {
		send("VSTRLEN", key);
	}

	public void vttl(final byte[] key) {
		send("VTTL", key);
	}

	public void vtype(final byte[] key) {
		send("VTYPE", key);
	}

	public void vzadd(final byte[] key, final Map<byte[], Double> scoreMembers, final long version) {
		final List<Object> args = new ArrayList<Object>();
		// Redis takes score before member, so each entry adds its value, the score, then its key:
		// {m=1.5} with version 2 sends VZADD k 1.5 m 2. Pairs follow the map's iteration order.
		for (final Map.Entry<byte[], Double> entry : scoreMembers.entrySet()) {
			args.add(entry.getValue());
			args.add(entry.getKey());
		}
		send("VZADD", key, args, version);
	}

	public void vzadd(final byte[] key, final double score, final byte[] member, final long version) {
		send("VZADD", key, score, member, version);
	}

	public void vzcard(final byte[] key) {
		send("VZCARD", key);
	}

	public void vzcount(final byte[] key, final double min, final double max) {
		send("VZCOUNT", key, min, max);
	}

	public void vzincrby(final byte[] key, final double score, final byte[] member, final long version) {
		send("VZINCRBY", key, score, member, version);
	}

	public void vzrange(final byte[] key, final long start, final long end) {
		send("VZRANGE", key, start, end);
	}

	public void vzrangeByScore(final byte[] key, final double min, final double max) {
		send("VZRANGEBYSCORE", key, min, max);
	}

	public void vzrangeByScore(final byte[] key, final double min, final double max, final int offset, final int count) {
		// LIMIT, offset and count follow min and max; offset and count are ints and go through the
		// Number branch.
		send("VZRANGEBYSCORE", key, min, max, "LIMIT", offset, count);
	}

	public void vzrangeByScoreWithScores(final byte[] key, final double min, final double max) {
		send("VZRANGEBYSCORE", key, min, max, "WITHSCORES");
	}

	public void vzrangeByScoreWithScores(final byte[] key, final double min, final double max, final int offset, final int count) {
		// WITHSCORES comes before LIMIT; no version since this only reads.
		send("VZRANGEBYSCORE", key, min, max, "WITHSCORES", "LIMIT", offset, count);
	}

	public void vzrangeWithScores(final byte[] key, final long start, final long end) {
		send("VZRANGE", key, start, end, "WITHSCORES");
	}

	public void vzrem(final byte[] key, final long version, final byte[]... member) {
		send("VZREM", key, member, version);
	}

	public void vzremrangeByRank(final byte[] key, final long start, final long end, final long version) {
		send("VZREMRANGEBYRANK", key, start, end, version);
	}

	public void vzremrangeByScore(final byte[] key, final long start, final long end, final long version) {
		// start and end are longs, so the score bounds go as whole numbers such as 3, not 3.0.
		send("VZREMRANGEBYSCORE", key, start, end, version);
	}

	public void vzscore(final byte[] key, final byte[] member) {
		send("VZSCORE", key, member);
	}
}
