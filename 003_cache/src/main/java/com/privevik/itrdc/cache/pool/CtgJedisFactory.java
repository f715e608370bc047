/*
 * Builds, checks and tears down the pooled connections for one node, in the commons-pool2 factory
 * lifecycle. makeObject runs each setup step in turn, and on any failure it closes the half-built
 * connection and throws JedisConnectionException, so the pool never keeps it. activateObject puts
 * back the configured database on each borrow, and validateObject tests a connection with PING.
 * All settings are copied from the config once, in the constructor.
 */
package com.privevik.itrdc.cache.pool;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.BinaryJedis;
import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * Pool factory that builds ProxyJedis connections for NodePool: connect, then AUTH if a password is set, then
 * SELECT, then set the client name.
 */
public class CtgJedisFactory implements PooledObjectFactory<Jedis> {

	public final static Logger logger = LoggerFactory.getLogger(CtgJedisFactory.class);

	private final String host;
	private final int port;
	private final int connectionTimeout;
	private final int soTimeout;
	private final String password;
	private final int database;
	//客户端名字
	private final String clientName;

	/**
	 * Values are read once, so later changes to the config do not reach connections this factory
	 * makes.
	 */
	public CtgJedisFactory(final HostAndPort hostAndPort, final CtgJedisPoolConfig config) {
		this.host = hostAndPort.getHost();
		this.port = hostAndPort.getPort();
		this.connectionTimeout = config.getConnectionTimeout();
		this.soTimeout = config.getSoTimeout();
		this.password = config.getPassword();
		this.database = config.getDatabase();
		this.clientName = config.getClientName();
	}

	/**
	 * If a caller left a connection on another database, for example 3 while the config says 0,
	 * the next borrow selects 0 again.
	 */
	public void activateObject(PooledObject<Jedis> pooledJedis) throws Exception {

		final BinaryJedis jedis = pooledJedis.getObject();
		if (jedis.getDB().longValue() != database && database > -1) {
			jedis.select(database);
		}

	}

	/**
	 * Disconnect errors are swallowed so that destroying one broken connection never fails the
	 * pool's cleanup.
	 */
	public void destroyObject(PooledObject<Jedis> pooledJedis) throws Exception {
		final BinaryJedis jedis = pooledJedis.getObject();

		if (jedis.isConnected()) {
			try {
				jedis.disconnect();

			} catch (Exception e) {
			}
		}
	}

	public PooledObject<Jedis> makeObject() throws Exception {
		logger.debug("makeJedis-- " + this.host + ":" + this.port);
		// Created unconnected; connect is called on its own so a failure can be logged and the
		// object closed here.
		final ProxyJedis proxyJedis = new ProxyJedis(this.host, this.port, connectionTimeout, soTimeout);

		try {
			proxyJedis.connect();
			
		} catch (Throwable je) {
			logger.warn("连接失败 Connect error at " + this.host + ":" + this.port + ":" + je.getMessage());
			logger.debug(je.getMessage(), je);
			proxyJedis.close();
			throw new JedisConnectionException("连接失败 Connect error at " + this.host + ":" + this.port);
		}

		if (null != this.password) {
			try {
				// AUTH gets a read timeout of twice the connect timeout (2000 gives 4000 ms), then
				// the normal soTimeout is set back for regular commands.
				proxyJedis.getClient().setSoTimeout(connectionTimeout * 2);
				proxyJedis.auth(this.password);
				proxyJedis.getClient().setSoTimeout(soTimeout);
			} catch (Throwable je) {
				logger.warn("鉴权失败 Auth error at " + this.host + ":" + this.port + " :" + je.getMessage());
				proxyJedis.close();
				throw new JedisConnectionException(
						"鉴权失败 Auth error at " + this.host + ":" + this.port + " :" + je.getMessage());
			}
		}

		// A database below 0 is rejected: makeObject then always throws, and the client name is
		// set only in this branch.
		if (this.database > -1) {
			try {
				proxyJedis.select(this.database);
			} catch (Throwable je) {
				logger.warn("选择分组失败 Select error at " + this.host + ":" + this.port + " :" + this.database + je.getMessage());
				proxyJedis.close();
				throw new JedisConnectionException(
						"选择分组失败 Select error at " + this.host + ":" + this.port + " :" + this.database + je.getMessage());
			}
			if(this.clientName!=null)
			{
				try {
					// Only a RuntimeException is caught here; the connection is closed and the
					// same exception is rethrown.
					proxyJedis.clientSetname(this.clientName);
				} catch (RuntimeException je) {
					proxyJedis.close();
					throw je;
				}
			}
			return new DefaultPooledObject<Jedis>(proxyJedis);
		} else {
			logger.warn("选择分组失败 Select error at " + this.host + ":" + this.port + " :" + this.database);
			proxyJedis.close();
			throw new JedisConnectionException(
					"选择分组失败 Select error at " + this.host + ":" + this.port + " :" + this.database);
		}

	}

	public void passivateObject(PooledObject<Jedis> pooledJedis) throws Exception {

	}

	public boolean validateObject(PooledObject<Jedis> pooledJedis) {

		final BinaryJedis jedis = pooledJedis.getObject();
		try {
			// Valid only while connected and PING answers "PONG"; any exception counts as invalid,
			// so the pool discards the connection.
			return jedis.isConnected() && jedis.ping().equals("PONG");
		} catch (final Exception e) {
			return false;
		}
	}

}
