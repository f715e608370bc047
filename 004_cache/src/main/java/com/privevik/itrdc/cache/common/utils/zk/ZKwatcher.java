/*
 * Keeps a ZooKeeper session alive on a background thread and feeds the registered child and data
 * monitors from it, using a local file snapshot while it is not connected. start() launches run().
 * Every ten seconds, or sooner when process() wakes it on a state change, run() loads the snapshot
 * if disconnected, rebuilds a dead handle, arms the monitors in childwators and datawators, and
 * writes a snapshot. The registration methods create one monitor per path and wrap any extra
 * listeners in a fan-out listener. The caller of start() blocks on initObj until notifyInit() or
 * the configured wait time, while waitObj carries connection-state wake-ups.
 */
package com.privevik.itrdc.cache.common.utils.zk;

import com.privevik.itrdc.cache.common.Constants;
import com.privevik.itrdc.cache.common.utils.AES;
import com.privevik.itrdc.cache.common.utils.zk.local.LDataTree;
import com.privevik.itrdc.cache.common.utils.zk.local.LFileDB;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.Watcher.Event.KeeperState;
import org.apache.zookeeper.ZooKeeper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实现watcher接口监听zookeeper,动态获取配置管理
 *
 */
public class ZKwatcher implements Watcher, Runnable {
	private static Logger logger = LoggerFactory.getLogger(ZKwatcher.class);

	/**
	 * Volatile because run() replaces it on its own thread while get_zk callers read it from other
	 * threads; it is null until the first zkinit() and again briefly after a dead session is
	 * closed.
	 */
	private volatile ZooKeeper _zk;

	/**
	 * Created once, and only while not connected and a local backup path is configured; later
	 * snapshots and offline watcher feeds go through it.
	 */
	private LFileDB _fbak;
	/**
	 * 标识ZK第一次连接成功
	 */
	private boolean ZkFirstConnect = false;

	/**
	 * 客户端在ZK初始化阶段应该阻塞监听节点的数目
	 */
	private AtomicInteger ZkInterestEventCount = new AtomicInteger(0);


	/**
	 * start() waits on this for the initial load, and notifyInit() releases it early.
	 */
	final Object initObj = new Object();

	private final Config config;

	/**
	 * JAAS config path, taken out of the system properties before a new handle is built when
	 * client SASL is off; process() puts it back.
	 */
	private String saslConf;


	/**
	 * Connection state mirrored from ZooKeeper events; startconnect is reset on each handle
	 * creation and on each SyncConnected event.
	 */
	public class ZKstatus {
		// Written by ZooKeeper's event thread, read by every caller.
		private volatile KeeperState status = KeeperState.Disconnected;
		private long startconnect = System.currentTimeMillis();

		public KeeperState getStatus() {
			return status;
		}

		public long getStartconnect() {
			return startconnect;
		}

		public boolean isConnected() {
			return status == KeeperState.SyncConnected;
		}

	}

	/**
	 * 标记监听线程是否继续运行,为true时会不断重新获取_zk句柄
	 */
	private boolean run = true;

	/**
	 * 判断keyStore是否已解密
	 */
	private static boolean keyStroeDecryptFlag = false;

	/**
	 * 判断trustStore是否已解密
	 */
	private static boolean trustStroeDecryptFlag = false;

	ZKstatus status = new ZKstatus();

	public ZKstatus getStatus() {
		return status;
	}

	public ZKwatcher(Config config) {
		this.config = config;

	}

	/**
	 * run() sleeps on this between cycles and get_zk(int) waits on it; notifyTask() wakes both.
	 */
	final Object waitObj = new Object();

	private Thread thread;

	/**
	 * Listeners recorded by registerAdd since the last initRegisterAdd(), grouped by path;
	 * initRegisterAdd() hands them to the snapshot store and then clears them.
	 */
	public Map<String, Vector<ChildMonitor.ChildMonitorListener>> mapChildListener = new ConcurrentHashMap<String, Vector<ChildMonitor.ChildMonitorListener>>();
	public Map<String, Vector<DataMonitor.DataMonitorListener>> mapDataListener = new ConcurrentHashMap<String, Vector<DataMonitor.DataMonitorListener>>();

	/**
	 * Double-checked creation lets only the first caller start the thread; that caller then waits
	 * up to config.getInitwaittime() ms for notifyInit(). A later call finds the thread already
	 * set, skips the wait and logs a near-zero time.
	 */
	public void start() {
		long start = System.currentTimeMillis();
		if (thread == null) {
			synchronized (this) {
				if (thread == null) {
					thread = new Thread(this, "ZKwatcher-for-" + config.getHosts());
					thread.start();
					// Cleared right after the thread starts, so listeners recorded before start()
					// are dropped.
					mapChildListener.clear();
					mapDataListener.clear();


				}
			}
			try {
				synchronized (initObj) {
					// Returns on notifyInit(), on timeout or spuriously; start() goes on in every
					// case.
					initObj.wait(config.getInitwaittime());
				}
			} catch (InterruptedException e) {
				logger.warn("初始化配置异常");
			}
		}
		logger.info("***配置加载完成的时间为：" + (System.currentTimeMillis() - start));


	}


	/**
	 * One monitor per path, kept here so that run() can arm each one in addZKmonitor().
	 */
	protected final Map<String, ChildMonitor> childwators = new ConcurrentHashMap<String, ChildMonitor>();
	protected final Map<String, DataMonitor> datawators = new ConcurrentHashMap<String, DataMonitor>();


	/**
	 * Replaces the path's listener outright, unlike registerAdd, which keeps the old one.
	 */
	public void register(String path, ChildMonitor.ChildMonitorListener lister) {

		ChildMonitor cm = get(path, lister);
		cm.listener = lister;
	}

	/**
	 * The first listener for a path becomes the monitor's listener directly through get(). A
	 * second, different listener turns it into a MulChildMonitorListener holding both, and
	 * re-registering the current listener changes nothing. Example: A then B gives Mul[A,B], and a
	 * later C is added to that Mul. Listeners that reach this branch are also recorded in
	 * mapChildListener.
	 */
	public void registerAdd(String path, ChildMonitor.ChildMonitorListener lister) {

		ChildMonitor cm = get(path, lister);
		synchronized (cm) {
			if (cm.listener != lister) {
				if (cm.listener instanceof MulChildMonitorListener) {
					((MulChildMonitorListener) cm.listener).add(lister);
				} else {
					MulChildMonitorListener mul = new MulChildMonitorListener(path);
					mul.add(cm.listener);
					mul.add(lister);
					cm.listener = mul;
				}

				if (mapChildListener.containsKey(path)) {
					Vector<ChildMonitor.ChildMonitorListener> childList = mapChildListener.get(path);
					childList.add(lister);
					mapChildListener.put(path, childList);

				} else {
					Vector<ChildMonitor.ChildMonitorListener> childList = new Vector<ChildMonitor.ChildMonitorListener>();
					childList.add(lister);
					mapChildListener.put(path, childList);
				}
			}
		}
	}

	/**
	 * Fans one child event out to up to 100 listeners, at most one per concrete class.
	 */
	public class MulChildMonitorListener implements ChildMonitor.ChildMonitorListener {

		private final String path;

		public MulChildMonitorListener(String path) {
			super();
			this.path = path;
		}

		private final ArrayBlockingQueue<ChildMonitor.ChildMonitorListener> proxys = new ArrayBlockingQueue<ChildMonitor.ChildMonitorListener>(100);

		/**
		 * Returns true without adding when a listener of the same class is already held, so a
		 * second instance of that class never receives events; it returns false only when the
		 * queue is full.
		 */
		public boolean add(ChildMonitor.ChildMonitorListener listener) {
			for (ChildMonitor.ChildMonitorListener exist : proxys) {
				if (exist.getClass().equals(listener.getClass())) {
					return true;
				}
			}
			boolean add = proxys.offer(listener);
			if (!add) {
				logger.warn("add new fail：path=" + path + "," + listener);
			}
			return add;
		}

		@Override
		public void childAdd(String path, String name) throws InvalidConfigException {
			// The size is taken first and the queue is polled that many times, with each listener
			// re-added in finally. Every listener therefore gets one call per event even if
			// another throws, and listeners added during dispatch are not reached this round.
			int size = proxys.size();
			ChildMonitor.ChildMonitorListener c = null;
			logger.debug("MulChildMonitorListener childAdd proxys.size():" + size);
			while (size > 0) {
				size--;
				c = proxys.poll();
				try {
					c.childAdd(path, name);
				} catch (Exception e) {
					logger.warn("childAdd event handler exception:path=" + path + "/" + name + "," + c, e);
				} finally {
					if (c != null)
						if (!add(c)) {
							logger.warn("childAdd return fail:path=" + path + "/" + name + "," + c);
						}

				}
			}
		}

		@Override
		public void childdeleted(String path, String name) throws InvalidConfigException {
			int size = proxys.size();
			logger.debug("MulChildMonitorListener childdeleted proxys.size():" + size);
			ChildMonitor.ChildMonitorListener c = null;
			while (size > 0) {
				size--;
				c = proxys.poll();
				try {
					c.childdeleted(path, name);
				} catch (Exception e) {
					logger.warn("childdeleted event handler exception:path=" + path + "/" + name + "," + c, e);
				} finally {
					if (c != null)
						if (!add(c)) {
							logger.warn("childdeleted return fail:path=" + path + "/" + name + "," + c);
						}

				}
			}

		}

	}

	/**
	 * Double-checked lookup: the unsynchronized get is the fast path, and the second get under the
	 * lock stops two threads from creating two monitors for one path. The listener passed here
	 * becomes the new monitor's listener.
	 */
	private ChildMonitor get(String path, ChildMonitor.ChildMonitorListener lister) {

		ChildMonitor cm = childwators.get(path);
		if (cm == null) {
			synchronized (childwators) {
				cm = childwators.get(path);
				if (cm == null) {
					cm = new ChildMonitor(this, path, null, lister);
					childwators.put(path, cm);
					childwators.notify();
				}
			}
		}
		return cm;
	}

	/**
	 * Drops the path from the map so that later addZKmonitor cycles skip it.
	 */
	public void removechildwatchor(String path) {
		ChildMonitor cm = childwators.get(path);
		if (cm != null) {
			synchronized (childwators) {
				childwators.remove(path);
				childwators.notify();
			}
		}


	}


	public void register(String path, DataMonitor.DataMonitorListener lister) {

		DataMonitor cm = get(path, lister);
		cm.listener = lister;
	}


	/**
	 * Same scheme as the child registerAdd, with listeners recorded in mapDataListener.
	 */
	public void registerAdd(String path, DataMonitor.DataMonitorListener lister) {

		DataMonitor cm = get(path, lister);
		synchronized (cm) {
			if (cm.listener != lister) {
				if (cm.listener instanceof MulDataMonitorListener) {
					((MulDataMonitorListener) cm.listener).add(lister);
				} else {
					MulDataMonitorListener mul = new MulDataMonitorListener(path);
					mul.add(cm.listener);
					mul.add(lister);
					cm.listener = mul;
				}

				//保存注册的队列

				if (mapDataListener.containsKey(path)) {
					Vector<DataMonitor.DataMonitorListener> dataList = mapDataListener.get(path);
					dataList.add(lister);
					mapDataListener.put(path, dataList);

				} else {
					Vector<DataMonitor.DataMonitorListener> dataList = new Vector<DataMonitor.DataMonitorListener>();
					dataList.add(lister);
					mapDataListener.put(path, dataList);
				}
			}
		}
	}

	/**
	 * Same fan-out and rotation as MulChildMonitorListener, applied to data changes.
	 */
	public class MulDataMonitorListener implements DataMonitor.DataMonitorListener {
		private final String path;

		public MulDataMonitorListener(String path) {
			super();
			this.path = path;
		}

		private final ArrayBlockingQueue<DataMonitor.DataMonitorListener> proxys = new ArrayBlockingQueue<DataMonitor.DataMonitorListener>(100);

		public boolean add(DataMonitor.DataMonitorListener listener) {
			for (DataMonitor.DataMonitorListener exist : proxys) {
				if (exist.getClass().equals(listener.getClass())) {
					return true;
				}
			}
			boolean add = proxys.offer(listener);
			if (!add) {
				logger.warn("add newdata event fail：path=" + path + "," + listener);
			}
			return add;
		}

		@Override
		public void nodechanged(String path, byte[] newdata) throws InvalidConfigException {
			int size = proxys.size();
			logger.debug("MulDataMonitorListener nodechanged proxys.size():" + size);
			DataMonitor.DataMonitorListener c = null;
			while (size > 0) {
				size--;
				c = proxys.poll();
				try {
					c.nodechanged(path, newdata);
				} catch (Exception e) {
					// newdata is decoded with the platform charset only to build the log text.
					logger.warn("add newdata event handler exception:path=" + path + "/" + new String(newdata) + "," + c, e);
				} finally {
					if (c != null)
						if (!add(c)) {
							logger.warn("add newdata return fail:path=" + path + "/" + new String(newdata) + "," + c);
						}

				}
			}

		}

	}

	/**
	 * Same double-checked creation as the child get(), keyed in datawators.
	 */
	private DataMonitor get(String path, DataMonitor.DataMonitorListener lister) {

		DataMonitor cm = datawators.get(path);
		if (cm == null) {
			synchronized (datawators) {
				cm = datawators.get(path);
				if (cm == null) {
					cm = new DataMonitor(this, path, null, lister);
					datawators.put(path, cm);
					datawators.notify();
				}
			}
		}
		return cm;
	}

	public void removeDataWatchor(String path) {
		DataMonitor cm = datawators.get(path);
		if (cm != null) {
			synchronized (datawators) {
				datawators.remove(path);
				datawators.notify();
			}
		}


	}

	/**
	 * May return null or a handle that is not connected.
	 */
	public ZooKeeper get_zk() {
		return _zk;
	}

	/**
	 * Returns at once when connected. Otherwise it waits up to timeOut ms for a notifyTask() call
	 * and throws only if there is still neither a handle nor a connection, so a non-null handle
	 * that is not yet connected can be returned.
	 */
	public ZooKeeper get_zk(int timeOut) throws SocketTimeoutException {
		if (_zk != null && status.getStatus() == KeeperState.SyncConnected) {
			return _zk;
		} else {

			synchronized (waitObj) {
				try {
					waitObj.wait(timeOut);
				} catch (InterruptedException e) {
					logger.warn("InterruptedException:" + e.getMessage(), e);
				}
			}
			if (_zk == null && status.getStatus() != KeeperState.SyncConnected) {
				throw new SocketTimeoutException("连接zk超时");
			} else return _zk;
		}
	}


	public LFileDB get_fbak() {
		return _fbak;
	}

	public Config getConfig() {
		return config;
	}

	@Override
	public void run() {
		// Order matters: the snapshot is loaded before zkinit so it can feed watchers while
		// offline, and monitors are armed only once zkinit has connected. An interrupt ends the
		// loop; other exceptions are logged and the cycle repeats.
		while (run) {
			try {
				initLocalFile();
				zkinit();
				addZKmonitor();
				snapbaktoFile();//每隔10s打一次本地快照
				synchronized (waitObj) {
					// Wakes early on any ZooKeeper state change through process().
					waitObj.wait(10000);
				}
			} catch (InterruptedException e) {
				logger.error(e.getMessage(), e);
				run = false;
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	public void snapbaktoFile() throws IOException {


		if (_fbak != null) {

			_fbak.snapbaktoFile();

		}
	}

	/**
	 * Loads the snapshot once, and only while not connected; exceptions are logged so that the
	 * ZooKeeper side still initialises.
	 */
	protected void initLocalFile() throws IOException {
		try {
			if (status.getStatus() != KeeperState.SyncConnected && config.getLocalBakPath() != null) {
				if (_fbak == null) {
					_fbak = new LFileDB(new File(config.getLocalBakPath()), this);

					_fbak.initFromFile();
				}
			}
		} catch (Exception e) {
			logger.warn("" + e.getMessage(), e);
		}

	}

	/**
	 * Needs _fbak; without it, the resulting exception is logged and the pending listener maps are
	 * left uncleared. It locks this, the same lock start() uses to create the thread.
	 */
	public void initRegisterAdd() {
		try {
			synchronized (this) {
				_fbak.overWriteProcessWater(childwators, datawators, mapChildListener, mapDataListener);
				mapChildListener.clear();
				mapDataListener.clear();
			}
		} catch (Exception e) {
			logger.warn("初始化新增注册节点失败：" + e.getMessage(), e);
		}
	}

	/**
	 * Runs only while connected, and a failure in one monitor is logged without stopping the
	 * others. Holding each map's lock keeps get() from adding a path during the loop.
	 */
	protected void addZKmonitor() {
		if (status.getStatus() == KeeperState.SyncConnected) {
			synchronized (childwators) {
				Iterator<String> ketset = childwators.keySet().iterator();
				while (ketset.hasNext()) {
					String path = ketset.next();
					ChildMonitor cm = childwators.get(path);
					try {
						cm.startMonitor();
					} catch (Exception e) {
						logger.warn("启动检测失败:[" + path + "]", e);
					}
				}
			}
			synchronized (datawators) {
				Iterator<String> ketset = datawators.keySet().iterator();
				while (ketset.hasNext()) {
					String path = ketset.next();
					DataMonitor cm = datawators.get(path);
					try {
						cm.startMonitor();
					} catch (Exception e) {
						logger.warn("启动检测失败:[" + path + "]", e);
					}
				}
			}
		}

	}

	/**
	 * After dropping a dead handle, it builds a fresh one with the store passwords prepared and
	 * waits 800 ms. It then takes the startup wait count from the snapshot while offline, or from
	 * ZooKeeper once connected.
	 */
	protected void zkinit() {
		try {
			if (_zk != null && !_zk.getState().isAlive()) {
				_zk.close();
				_zk = null;
				// The new handle has none of the old one's watches, so every monitor arms again.
				synchronized (childwators) {
					for (ChildMonitor cm : childwators.values()) {
						cm.start = false;
					}
				}
				synchronized (datawators) {
					for (DataMonitor dm : datawators.values()) {
						dm.start = false;
					}
				}
			}

			if (_zk == null) {
				// With client SASL off, the JAAS property is removed before the handle is built,
				// and process() restores it on the next event.
				if (!Constants.ENABLE_CLIENT_SASL_KEY_VALUE) {
					//获取虚拟机启动参数指定的jaas文件路径
					saslConf = System.getProperty("java.security.auth.login.config");
					if (saslConf != null && !saslConf.equals("")) {
						System.clearProperty("java.security.auth.login.config");
					}
				}
				String componentType = System.getProperty("component.type");
				String keyStorePwd = System.getProperty("zookeeper.ssl.keyStore.password");
				// The static flag makes each password decrypted at most once per JVM, so a handle
				// rebuilt after a lost session does not decrypt the already-replaced value again;
				// processes whose component.type is synmonitor keep the property as given.
				if (StringUtils.isNotEmpty(keyStorePwd) && keyStroeDecryptFlag == false && !"synmonitor".equals(componentType)){ //对keyStorePwd进行解密操作
					logger.info("componentType:"+componentType);
					logger.info("keyStorePwd解密前:******");
					byte[] decryptResult = AES.decrypt(Base64.decodeBase64(keyStorePwd.getBytes()), "<AES_KEY>");
					logger.info("keyStorePwd解密后:******");
					System.setProperty("zookeeper.ssl.keyStore.password", new String(decryptResult));
					keyStroeDecryptFlag = true;
				}

				String trustStorePwd = System.getProperty("zookeeper.ssl.trustStore.password");
				if (StringUtils.isNotEmpty(trustStorePwd) && trustStroeDecryptFlag == false && !"synmonitor".equals(componentType)){//对trustStorePwd进行解密操作
					logger.info("trustStorePwd解密前:******");
					byte[] decryptResult = AES.decrypt(Base64.decodeBase64(trustStorePwd.getBytes()), "<AES_KEY>");
					logger.info("trustStorePwd解密后:******");
					System.setProperty("zookeeper.ssl.trustStore.password", new String(decryptResult));
					trustStroeDecryptFlag = true;
				}
				logger.info("当前路径为:"+System.getProperty("user.dir"));
				logger.info("keystore路径为:"+System.getProperty("zookeeper.ssl.keyStore.location"));
				logger.info("truststore路径为:"+System.getProperty("zookeeper.ssl.trustStore.location"));
				logger.info("keyStorePwd密码:******");
				logger.info("trustStorePwd密码:******");

				// This object is passed as the default watcher, so connection events arrive in
				// process().
				_zk = new ZooKeeper(config.getHosts(), config.getTimeout(), this, config.isCanreadonly());
				// Gives the session time to reach SyncConnected before the checks below; status
				// may still be Disconnected afterwards.
				Thread.sleep(800);
				status.startconnect = System.currentTimeMillis();
			}

			//系统开始没有连接到ZK和没有ZK版配置同步，监测本地配置文件
			if (status.getStatus() != KeeperState.SyncConnected && _fbak != null) {
				// While not connected, watchers are served from the local snapshot, and the
				// startup wait count comes from the snapshot tree; without one, from ZooKeeper.
				_fbak.processWater(childwators, datawators);
				reckonLocalZkBlockNodeCount();
			}

			//第一次连接上ZK
			if (status.getStatus() == KeeperState.SyncConnected) {
				// Called on every connected cycle, but the count is computed only once because of
				// ZkFirstConnect, and not at all if the snapshot count already ran.
				reckonZkBlockNodeCount();
			}

		} catch (InterruptedException e) {
			// kept, so the run loop's wait sees it and the loop stops
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			logger.warn("初始化_zk 异常", e);
		}
	}

	/**
	 * Runs on ZooKeeper's event thread; it records the new state and wakes every waiter on
	 * waitObj.
	 */
	@Override
	public void process(WatchedEvent e) {
		if (!Constants.ENABLE_CLIENT_SASL_KEY_VALUE && saslConf != null && !saslConf.equals("")) {
			System.setProperty("java.security.auth.login.config", saslConf);
		}
		status.status = e.getState();
		if (e.getState() == KeeperState.SyncConnected) {
			status.startconnect = System.currentTimeMillis();
		}
		notifyTask();

	}

	public void notifyTask() {
		synchronized (waitObj) {
			waitObj.notifyAll();
		}


	}

	/**
	 * Releases start(); called in this class when the startup count is zero or no child monitors
	 * exist.
	 */
	public void notifyInit() {
		synchronized (initObj) {
			initObj.notifyAll();
		}

	}


	public AtomicInteger getZkInterestEventCount() {
		return ZkInterestEventCount;
	}

	public void setZkInterestEventCount(AtomicInteger zkInterestEventCount) {
		ZkInterestEventCount = zkInterestEventCount;
	}


	/**
	 * 非阻塞的方式去集群中拉取子节点个数
	 */
	private int getZkChildNum(String path, ZooKeeper zk) {
		// Asks for the children without setting a watch; any KeeperException or interrupt counts
		// as zero children.
		List<String> children;
		int num = 0;

		try {
			children = zk.getChildren(path, false);
			if (null != children) {
				num = children.size();
			}

		} catch (KeeperException | InterruptedException e) {
			e.printStackTrace();
		}

		return num;
	}

	private int getLocalZKChildNum(String path, LDataTree zk) {
		// Reads the snapshot tree with no watcher; a KeeperException counts as zero children.
		List<String> children;
		int num = 0;

		try {
			children = zk.getChildren(path, null, null);
			if (null != children) {
				num = children.size();
			}

		} catch (KeeperException e) {
			e.printStackTrace();
		}

		return num;
	}


	/**
	 * 当首次和ZK集群进行链接的时候进行节点的扫描,统计需要阻塞的节点
	 */
	private void reckonZkBlockNodeCount() throws Exception {
		// Counts the children of three cache paths as the number of nodes startup should wait for;
		// for example, 2 under userGroup, 3 under accesses and 0 under groups gives 5. Any failure
		// sets the count to 1, so start() is not released early and only its timeout ends the
		// wait.
		try {
			if (!ZkFirstConnect) {

				if (status.getStatus() != KeeperState.SyncConnected) {
					ZkFirstConnect = true;
					ZkInterestEventCount.set(1);
					throw new Exception("zk初始化连接异常");
				} else {
					ZkFirstConnect = true;
					ZkInterestEventCount.set(0);
					ZkInterestEventCount.addAndGet(getZkChildNum("/apps/cache/userGroup", _zk));
					ZkInterestEventCount.addAndGet(getZkChildNum("/apps/cache/accesses", _zk));
					ZkInterestEventCount.addAndGet(getZkChildNum("/apps/cache/groups", _zk));

					//连接成功后如果需要阻塞的节点变为0则直接执行中断操作
					if (ZkInterestEventCount.get() == 0 || childwators.size() == 0)
						notifyInit();

					logger.info("客户端应该阻塞等待节点的数目为：" + ZkInterestEventCount.get());
				}

			}
		} catch (InterruptedException e) {
			ZkInterestEventCount.set(1);

		} catch (Exception ex) {
			ZkInterestEventCount.set(1);
			throw ex;
		}
	}

	/**
	 * 扫描本地快照文件，统计需要阻塞的节点
	 */
	private void reckonLocalZkBlockNodeCount() {
		// Same count taken from the snapshot tree; because it sets ZkFirstConnect, a later
		// connection does not recount from ZooKeeper.
		try {
			if (!ZkFirstConnect) {
				ZkFirstConnect = true;
				ZkInterestEventCount.set(0);
				ZkInterestEventCount.addAndGet(getLocalZKChildNum("/apps/cache/userGroup", _fbak.getDatatree()));
				ZkInterestEventCount.addAndGet(getLocalZKChildNum("/apps/cache/accesses", _fbak.getDatatree()));
				ZkInterestEventCount.addAndGet(getLocalZKChildNum("/apps/cache/groups", _fbak.getDatatree()));
				logger.info("客户端应该阻塞等待节点的数目为：" + ZkInterestEventCount.get());

				//如果需要阻塞的节点变为0则直接执行中断操作
				if (ZkInterestEventCount.get() == 0 || childwators.size() == 0)
					notifyInit();
			}
		} catch (Exception ex) {
			// Any failure leaves a count of 1, with ZkFirstConnect already set.
			ZkInterestEventCount.set(1);
		}
	}

}
