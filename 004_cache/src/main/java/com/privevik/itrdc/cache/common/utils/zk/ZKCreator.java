/*
 * Keeps one ZKwatcher per hosts string in a static map shared by the whole process. Each watcher
 * is created under one global lock, with a second map check so that concurrent callers for the
 * same hosts get one instance. getZkWatcher only creates; getZkWatcherAndStart also calls start()
 * when the new watcher's get_zk() is null. Start happens only at creation, so if getZkWatcher
 * creates the entry first, later getZkWatcherAndStart calls return it unstarted.
 */
package com.privevik.itrdc.cache.common.utils.zk;

import com.privevik.itrdc.cache.common.exception.CacheConfigException;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZKCreator {
	private static Logger logger = LoggerFactory.getLogger(ZKCreator.class);
	private static ReentrantLock lock = new ReentrantLock();
	private final static Map<String, ZKwatcher> zkservers = new ConcurrentHashMap<String, ZKwatcher>();

	public static ZKwatcher getZkWatcher(Config config) {
		if (zkservers.get(config.getHosts()) == null) {
			try {
				lock.lock();
				if (zkservers.get(config.getHosts()) == null) {
					if (lock.isLocked()) {
						if (zkservers.get(config.getHosts()) == null) {
							ZKwatcher zw = new ZKwatcher(config);
							zkservers.put(config.getHosts(), zw);
						}
					}
				}
			} finally {
				lock.unlock();
			}
			logger.info("getZkWatcher success...");
		}
		// A later Config with the same hosts but other settings gets the existing watcher, and its
		// settings are not applied.
		return zkservers.get(config.getHosts());
	}
	
	public static ZKwatcher getZkWatcherAndStart(Config config) {
		if (zkservers.get(config.getHosts()) == null) {
			try {
				lock.lock();
				if (zkservers.get(config.getHosts()) == null) {
					if (lock.isLocked()) {
						if (zkservers.get(config.getHosts()) == null) {
							ZKwatcher zw = new ZKwatcher(config);
							if(zw.get_zk()==null){
								zw.start();
							}
							zkservers.put(config.getHosts(), zw);
						}
					}
				}
			} finally {
				lock.unlock();
			}
		}
		return zkservers.get(config.getHosts());
	}
	
	public static ZKwatcher initZkWatcher(Config config) throws CacheConfigException {
		return getZkWatcherAndStart(config);
	}

	public static void main(String[] args) {
	}
}
