/*
 * Stores values under string keys in a ConcurrentHashMap, each with an optional absolute expiry
 * time in milliseconds. get and getStamp drop an entry they find expired. init() also starts a
 * background sweep that removes expired entries every cleanIntervalTime. destroy() empties the map
 * and stops that sweep by clearing keepClean, interrupting the sleep and joining the thread.
 * Without init() the cache still works, but expiry is enforced only when an entry is read.
 */
package com.privevik.itrdc.cache.common.utils.cache;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * 通用简单缓存方式类
 */
public class SimpleCache implements Cache {

	protected static final Logger log = Logger.getLogger(SimpleCache.class);

	/**
	 * Shared by callers and the cleaner thread.
	 */
	protected Map<String, Item> cacheManger;

	private volatile boolean inited = false;

	private volatile boolean keepClean = true;

	private Thread cleanThread = null;

	private long cleanIntervalTime = 10 * 1000;
	
	public void setCleanIntervalSeconds(int checkIntervalSeconds){
		// Seconds become milliseconds, so 30 gives 30000; the cleaner reads this before each
		// sleep, so a change takes effect after the current sleep.
		this.cleanIntervalTime=checkIntervalSeconds*1000;
	}

	private synchronized void stopAliveThread() {
		keepClean = false;
	}

	/**
	 * 用于存储缓存内部细节的内部类
	 * 
	 */
	private class Item {
		Object v;
		long stamp;

		Item(Object v, long stamp) {
			this.v = v;
			this.stamp = stamp;
		}

		boolean isExpired() {
			// A stamp of 0 or less never expires; otherwise it is a deadline in epoch
			// milliseconds.
			return stamp > 0 && stamp < System.currentTimeMillis();
		}
	}

	private class Task extends Thread {

		@Override
		public void run() {
			while (keepClean) {
				try {
					for (Map.Entry<String, Item> entry : cacheManger.entrySet()) {
						// only the expired item goes: a fresh one put meanwhile stays
						if (entry.getValue().isExpired()) {
							cacheManger.remove(entry.getKey(), entry.getValue());
						}
					}
				} catch (Exception e) {
					// ignore
				}
				try {
					Thread.sleep(cleanIntervalTime);
				} catch (InterruptedException e) {
					// An interrupt from destroy() ends the thread; an interrupt while keepClean is
					// still true just starts the next sweep early.
					if (!keepClean) {
						return;
					}
				}
			}
		};
	}

	public SimpleCache() {
		cacheManger = new ConcurrentHashMap<String, Item>();
	}

	public void clear() {
		cacheManger.clear();
	}

	public boolean contains(String key) {
		// Also true for an expired entry that no read or sweep has removed yet.
		return cacheManger.containsKey(key);
	}

	public Object get(String key) {
		Item item = cacheManger.get(key);
		if (item == null) {
			return null;
		} else {
			if (!item.isExpired()) {
				return item.v;
			} else {
				// Expired entries are dropped lazily on read as well, so they vanish even before
				// the cleaner runs or when init() was never called. A fresh item put meanwhile stays.
				cacheManger.remove(key, item);
				return null;
			}
		}
	}

	/**
	 * 获取键值对的时间戳信息
	 * 
	 * @param key
	 * @return
	 */
	public long getStamp(String key) {
		// Returns -1 for a missing or expired key and 0 for an entry with no expiry.
		Item item = cacheManger.get(key);
		if (item == null) {
			return -1;
		} else {
			if (!item.isExpired()) {
				return item.stamp;
			} else {
				cacheManger.remove(key, item);
				return -1;
			}
		}
	}

	/**
	 * 获取所有key值
	 * 
	 * @return
	 */
	public Collection<String> getKeys() {
		// A live view of the map's keys, so it may still hold expired keys.
		return this.cacheManger.keySet();
	}

	/**
	 * 以秒为单位存储相应的缓存值
	 * 
	 * @param key
	 *            键值
	 * @param value
	 *            缓存值
	 * @param expireSeconds
	 *            过期时间
	 */
	public void put(String key, Object value, int expireSeconds) {
		if (expireSeconds <= 0) {
			cacheManger.put(key, new Item(value, 0));
		} else {
			// A live timed entry keeps its original stamp and only its value changes, so a later
			// put does not extend its life: put at t with 10 s and again at t+5 with 10 s, and it
			// still expires at t+10.
			Item item = cacheManger.get(key);
			if (item != null && !item.isExpired()) {
				item.v = value;
			} else {
				cacheManger.put(key, new Item(value, System.currentTimeMillis() + (expireSeconds * 1000L)));
			}
		}
	}

	public void put(String key, Object value) {
		put(key, value, 0);
	}

	public void remove(String key) {
		cacheManger.remove(key);
	}

	public Cache init() {
		// A second call does nothing and returns the same instance, so calls can be chained.
		if (inited) {
			return this;
		}
		cleanThread = new Task();
		cleanThread.start();
		inited = true;
		log.info(" cacheclean Thread inited.");
		return this;
	}

	public void destroy() {
		cacheManger.clear();
		stopAliveThread();
		if (cleanThread != null) {
			// The interrupt cuts the sleep short; join then waits until the thread has exited.
			cleanThread.interrupt();
			try {
				cleanThread.join();
			} catch (InterruptedException e) {
				// ignore
			}
			log.info(" cacheclean Thread destroied.");
		}
	}

}
