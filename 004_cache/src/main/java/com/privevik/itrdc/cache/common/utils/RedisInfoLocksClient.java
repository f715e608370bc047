/*
 * Opens a ZooKeeper session kept in a static field, so every instance and subclass shares one
 * connection, and registers the instance as its watcher. Each event wakes all threads waiting on
 * the shared mutex so they can recheck their state. A failed connect closes and clears the shared
 * session.
 */
package com.privevik.itrdc.cache.common.utils;

import java.io.IOException;

import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;

public class RedisInfoLocksClient implements Watcher {
	/**
	 * Static, so a later constructor or setZk replaces the session seen by all instances.
	 */
	private static ZooKeeper zk = null;
	protected static Integer mutex;
	int sessionTimeout = RedisInfoLocks.SessionTimeout.Sec30.getValue();
	protected String root;

	public RedisInfoLocksClient(String connectString) {
		try {
			System.out.println("创建一个新的需要锁的客户端连接:" );
			zk = new ZooKeeper(connectString, sessionTimeout, this);
			mutex = new Integer(-1);
		} catch (IOException e) {
			closeZK();
		}
	}

	
	public RedisInfoLocksClient(String connectString, int sessionTimeout) {
		try {
			System.out.println("创建一个新的需要锁的客户端连接:" );
			zk = new ZooKeeper(connectString, sessionTimeout, this);
			mutex = new Integer(-1);
		} catch (IOException e) {
			closeZK();
		}
	}
	
	public RedisInfoLocksClient(String connectString, int sessionTimeout,boolean shareConnection) {
		try {
			System.out.println("创建一个新的需要锁的客户端连接:" );
			// Only this constructor reuses an existing session; the other two always open a new
			// one.
			if(zk == null){
				zk = new ZooKeeper(connectString, sessionTimeout, this);
			}
			mutex = new Integer(-1);
		} catch (IOException e) {
			closeZK();
		}
	}
	

	/**
	 * Zookeeper资源关闭
	 */
	private void closeZK() {
		try {
			if (zk != null)
				zk.close();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// Cleared even if close was interrupted, so the next sharing constructor opens a fresh
		// session.
		zk = null;
	}

	@Override
	public synchronized void process(WatchedEvent event) {
		synchronized (mutex) {
			// every waiter checks the ordering again; the lowest node holds
			mutex.notifyAll();
		}
	}

	protected byte[] getData(String path, boolean watch, Stat stat)
			throws KeeperException, InterruptedException {
		return zk.getData(path, watch, stat);
	}

	public ZooKeeper getZk() {
		return zk;
	}

	public void setZk(ZooKeeper zk) {
		RedisInfoLocksClient.zk = zk;
	}
	
	
}
