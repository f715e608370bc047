/*
 * Opens a single ZooKeeper client session and acts as that session's watcher. A constructor fixes
 * the server list and session timeout. One of the connect methods then creates the ZooKeeper
 * handle under a lock, passes this object as the default watcher and returns the handle. The
 * handle is kept, so each instance connects at most once and a second connect call throws
 * IllegalStateException. ZooKeeper reports connection state changes back through process, which
 * releases a one-shot latch when the session reaches SyncConnected; the returned handle may still
 * be connecting when connect returns.
 */
package com.privevik.itrdc.cache.common.utils;

import com.privevik.itrdc.cache.common.exception.ZKException;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <strong>ConnectWatcher</strong>
 * </p>
 * 此类为客户端提供与ZooKeeper集群<b>建立一个连接</b>并且<b>获得连接实例</b>的操作。私有成员变量connectedSignal在连接状态为
 * {@link Watcher.Event.KeeperState#SyncConnected} 时被计数减一。
 */
public class ConnectWatcher implements Watcher {

    private static Logger logger = LoggerFactory.getLogger(ZooKeeperUtils.class);

    /**
     * Default session timeout in milliseconds (3000 ms), used by the one-argument constructor.
     */
    private static final int SESSION_TIMEOUT = 3000;
    /**
     * The count starts at 1, so the first SyncConnected event opens it and later ones have no
     * further effect.
     */
    private CountDownLatch connectedSignal = new CountDownLatch(1);
    /**
     * Makes the null check and the assignment of _zk one step, so two threads calling connect
     * together cannot both create a client.
     */
    private Lock _zookeeperLock = new ReentrantLock();
    private final String _servers;
    private final int _sessionTimeOut;
    private ZooKeeper _zk;

    /**
     * @param zkServers
     *            ZooKeeper集群格式为： host:port,host:port,...
     */
    public ConnectWatcher(String zkServers) {
        this(zkServers, SESSION_TIMEOUT);
    }

    /**
     * @param zkServers
     *            ZooKeeper集群格式为： host:port,host:port,...
     * @param sessionTimeOut
     *            超时时间，单位毫秒
     */
    public ConnectWatcher(String zkServers, int sessionTimeOut) {
        _servers = zkServers;
        _sessionTimeOut = sessionTimeOut;
    }

    /**
     * 建立连接
     * 
     * @return
     * @throws InterruptedException
     * @throws ZKException
     */
    public ZooKeeper connect() throws InterruptedException, ZKException {
        // Held across the check and the construction and released in finally even when
        // construction fails; in that case _zk stays null, so connect can be called again.
        _zookeeperLock.lock();
        try {
            if (_zk != null) {
                throw new IllegalStateException("zk client has already been started");
            }
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("Creating new ZookKeeper instance to connect to " + _servers + ".");
                }
                _zk = new ZooKeeper(_servers, _sessionTimeOut, this);
            } catch (Exception e) {
                throw new ZKException("Unable to connect to " + _servers, e);
            }
        } finally {
            _zookeeperLock.unlock();
        }
        return _zk;
    }

    /**
     * 建立连接，可指定是否允许只读连接
     * 
     * @param canBeReadOnly
     * @return
     * @throws InterruptedException
     * @throws ZKException
     */
    public ZooKeeper connect(boolean canBeReadOnly) throws InterruptedException, ZKException {
        _zookeeperLock.lock();
        try {
            if (_zk != null) {
                throw new IllegalStateException("zk client has already been started");
            }
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("Creating new ZookKeeper instance to connect to " + _servers + ".");
                }
                // canBeReadOnly lets the client accept a read-only server when no majority is
                // reachable; only IOException is wrapped here, and runtime exceptions propagate
                // unchanged.
                _zk = new ZooKeeper(_servers, _sessionTimeOut, this, canBeReadOnly);
            } catch (IOException e) {
                throw new ZKException("Unable to connect to " + _servers, e);
            }
        } finally {
            _zookeeperLock.unlock();
        }
        return _zk;
    }

    /**
     * 回调函数 当ZooKeeper Client初始化之后， 异步回调该函数 本类中，回调函数只对
     * {@link WatchedEvent} 形参中事件状态为 SyncConnected 的值进行处理，对connectedSignal计数减一
     *
     */
    @Override
    public void process(WatchedEvent event) {
        switch (event.getState()) {
        case SyncConnected:
            // Only this state changes anything; Disconnected, AuthFailed, Expired and the rest are
            // ignored, and because _zk stays set, connecting again needs a new instance.
            connectedSignal.countDown();
            break;
        case Disconnected:
            break;
        case AuthFailed:
            break;
        case Expired:
            break;
        default:
            break;
        }

    }
}
