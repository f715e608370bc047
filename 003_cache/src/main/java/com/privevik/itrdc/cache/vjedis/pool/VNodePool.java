/*
 * Lends and takes back connections to a single node: the superclass pool makes them through the
 * factory, getResource ties each loan to this pool before casting it, and the return methods reset
 * or discard them. toString reports the pool's counts for logs.
 */
package com.privevik.itrdc.cache.vjedis.pool;

import com.privevik.itrdc.cache.vjedis.VProxyJedis;
import com.privevik.itrdc.cache.vjedis.jedis.HostAndPort;
import com.privevik.itrdc.cache.vjedis.jedis.Jedis;
import com.privevik.itrdc.cache.vjedis.jedis.exceptions.JedisException;
import com.privevik.itrdc.cache.vjedis.util.Pool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pool of VProxyJedis connections to one node; each connection comes from CtgVJedisFactory built with the same
 * node and config.
 */
public class VNodePool extends Pool<Jedis> {
	public final static Logger logger = LoggerFactory.getLogger(VNodePool.class);
	private final HostAndPort node;
	private final CtgVJedisPoolConfig config;

	public VNodePool(HostAndPort hostAndPort, CtgVJedisPoolConfig config) {
		// config.getPoolConfig() sets the pool's limits, while the whole config goes to the
		// factory for each connection it makes.
		super(config.getPoolConfig(), new CtgVJedisFactory(hostAndPort, config));
		this.config = config;
		this.node = hostAndPort;
	}

	@Override
	public VProxyJedis getResource() {
		// The cast below assumes the factory hands out VProxyJedis; any other Jedis type fails with
		// ClassCastException.
		Jedis jedis = super.getResource();
		// Set on every loan so the connection's close hands it back to this pool.
		jedis.setDataSource(this);
		return (VProxyJedis)jedis;
	}

	@Override
	@Deprecated
	public void returnBrokenResource(final Jedis resource) {
		// A null resource is ignored.
		if (resource != null) {
			returnBrokenResourceObject(resource);
		}
	}

	@Override
	@Deprecated
	public void returnResource(final Jedis resource) {
		if (resource != null) {
			try {
				// State is reset before the object goes back idle; if that or the return fails,
				// the object is discarded as broken and the caller gets a JedisException.
				resource.resetState();
				returnResourceObject(resource);
			} catch (Exception e) {
				returnBrokenResource(resource);
				throw new JedisException("Could not return the resource to the pool", e);
			}
		}
	}

	@Override
	public String toString() {
		// Active plus idle gives what the pool holds, e.g. 2 active and 3 idle print totalNum: 5.
		int totalNum = this.getNumActive() + this.getNumIdle();
		return node.toString() + " totalNum: " + totalNum + " NumActive: " + this.getNumActive() + " NumIdle: "
				+ this.getNumIdle() + " NumWaiters: " + this.getNumWaiters();
	}

}
