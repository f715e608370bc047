/*
 * Wraps an NClient and turns each server command into one execute call followed by the reply
 * parser that matches the command's reply type: status, integer or bulk text. Each constructor
 * builds a fresh NJedisConversion, so replies are matched only against this connection's own
 * session map. The selected database index lives only on this object, and the nested SetFromList
 * helper turns list replies into ordered sets for subclasses.
 */
package com.privevik.itrdc.cache.njedis;

import static com.privevik.itrdc.cache.myjedis.jedis.Protocol.Command.*;

import com.privevik.itrdc.cache.myjedis.jedis.DebugParams;
import com.privevik.itrdc.cache.myjedis.jedis.exceptions.JedisDataException;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The base of NJedis: owns the client over one proxy connection and carries the server commands
 * NJedis does not write itself. Like every NJedis call, each needs setCurrentHeader first.
 */
public class NBinaryJedis {

	/**
	 * Shared with subclasses, which send their own commands through the same connection.
	 */
	protected NClient client;

	/**
	 * Index given to the last select whose reply parsed; 0 until then, and never read back from
	 * the server.
	 */
	private long db;

	/**
	 * @param timeout seconds
	 */
	public NBinaryJedis(final String host, final int port, final int timeout) {
		// The timeout is passed to NClient unchanged.
		this.client = new NClient(host, port, new NJedisConversion(), timeout);
	}

	public NBinaryJedis(final String host, final int port, final int timeout, final String connectionName) {
		this.client = new NClient(host, port, new NJedisConversion(), timeout, connectionName);
	}

	public void setCurrentHeader(Nheader header) {
		client.setCurrentHeader(header);
	}

	/**
	 * The reply bytes of a command, as the client returned them.
	 */
	protected byte[] getResultSet(final byte[] reply) {
		return reply;
	}

	protected void checkIsInMulti() {
		if (client.isInMulti()) {
			throw new JedisDataException("Cannot use Jedis when in Multi. Please use JedisTransaction instead.");
		}
	}

	public String ping() {
		return client.getStatusCodeReply(client.execute(PING));
	}

	public String quit() {
		final String reply = client.getStatusCodeReply(client.execute(QUIT));
		// The reply is parsed before close, so the connection is still open while QUIT's answer is
		// read.
		client.close();
		return reply;
	}

	public String flushDB() {
		return client.getStatusCodeReply(client.execute(FLUSHDB));
	}

	public Long dbSize() {
		return client.getIntegerReply(client.execute(DBSIZE));
	}

	public String select(final int index) {
		final String reply = client.getStatusCodeReply(client.execute(SELECT, index));
		// Runs only after the reply has parsed; an error reply throws first and leaves db
		// unchanged.
		db = index;
		return reply;
	}

	public Long getDB() {
		return db;
	}

	public String flushAll() {
		return client.getStatusCodeReply(client.execute(FLUSHALL));
	}

	public String auth(final String password) {
		return client.getStatusCodeReply(client.execute(AUTH, password));
	}

	public String save() {
		return client.getStatusCodeReply(client.execute(SAVE));
	}

	public String bgsave() {
		return client.getStatusCodeReply(client.execute(BGSAVE));
	}

	public String bgrewriteaof() {
		return client.getStatusCodeReply(client.execute(BGREWRITEAOF));
	}

	public Long lastsave() {
		return client.getIntegerReply(client.execute(LASTSAVE));
	}

	public String shutdown() {
		return client.getStatusCodeReply(client.execute(SHUTDOWN));
	}

	public String info() {
		return client.getBulkReply(client.execute(INFO));
	}

	public String info(final String section) {
		return client.getBulkReply(client.execute(INFO, section));
	}

	public String slaveof(final String host, final int port) {
		// The port travels as a number and is sent as its decimal text.
		return client.getStatusCodeReply(client.execute(SLAVEOF, host, port));
	}

	public String slaveofNoOne() {
		// NO and ONE go as two separate arguments, making SLAVEOF NO ONE.
		return client.getStatusCodeReply(client.execute(SLAVEOF, "NO", "ONE"));
	}

	public String debug(final DebugParams params) {
		// The cast makes the params' command a single part of the varargs, which flatten then
		// expands element by element.
		return client.getStatusCodeReply(client.execute(DEBUG, (Object) params.getCommand()));
	}

	public String configResetStat() {
		return client.getStatusCodeReply(client.execute(CONFIG, "RESETSTAT"));
	}

	public Long waitReplicas(final int replicas, final long timeout) {
		// Both numbers are sent as decimal text: replicas 2 and timeout 1000 give WAIT 2 1000.
		return client.getIntegerReply(client.execute(WAIT, replicas, timeout));
	}

	public String slowlogReset() {
		return client.getStatusCodeReply(client.execute(SLOWLOG, "RESET"));
	}

	public Long slowlogLen() {
		return client.getIntegerReply(client.execute(SLOWLOG, "LEN"));
	}

	public String unwatch() {
		return client.getStatusCodeReply(client.execute(UNWATCH));
	}

	/**
	 * The members of a set reply, in the order the server gave them.
	 */
	protected static class SetFromList {
		public static <E> Set<E> of(final List<E> list) {
			// A LinkedHashSet keeps the first occurrence of each member and drops later
			// duplicates, so [a, b, a] becomes {a, b}.
			return new LinkedHashSet<E>(list);
		}
	}
}
