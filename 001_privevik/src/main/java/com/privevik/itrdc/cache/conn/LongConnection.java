/*
 * Keeps one TCP link to a proxy host alive and shares it among caller threads. Callers pass
 * requests through call or asyncall. These register a session with the ParaConversion, queue the
 * request on the Writor, then wait on the ParaConversion for the reply bytes. Three pooled tasks
 * share the link: the Writor sends queued requests, the Reador hands the input stream to the
 * ParaConversion, and the Checker polls the run flag. Failures go into the excepts list. This
 * object's own thread drains it, rebuilds the socket, and wakes waiters on the read lock, the
 * write lock and this monitor.
 */
package com.privevik.itrdc.cache.conn;

import com.privevik.itrdc.cache.myjedis.jedis.Builder;
import com.privevik.itrdc.cache.myjedis.jedis.Protocol;
import com.privevik.itrdc.cache.myjedis.jedis.exceptions.JedisException;
import com.privevik.itrdc.cache.myjedis.util.RedisInputStream;
import com.privevik.itrdc.cache.njedis.Config;
import com.privevik.itrdc.cache.njedis.NJedisPara;
import com.privevik.itrdc.cache.njedis.Nheader;
import com.privevik.itrdc.cache.njedis.ProxyRedisException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LongConnection extends Thread {

    public static Logger logger = LoggerFactory.getLogger(LongConnection.class);

    /**
     * Counts consecutive timeouts per caller thread; a successful wait resets it to 0, and
     * updateTimeOutStatus turns a long enough run of timeouts into a reconnect.
     */
    private final ThreadLocal<Integer> timeoutNum = new ThreadLocal<>();
    /**
     * Cleared only by close; the run loop here and the loops of the three tasks stop once they
     * read false.
     */
    private boolean run;
    private String host;
    private String connname;
    private int port;
    private Socket socket;
    private Reador reador;
    private Writor writor;
    private Checker checker;
    private ParaConversion paraconversion;
    /**
     * Pending failures that drive reconnection; the list object also serves as the monitor the run
     * loop waits on and addException notifies.
     */
    private List<Exception> excepts = Collections.synchronizedList(new ArrayList<>());
    /**
     * Held in milliseconds; used as the connect timeout and as the default wait for queueing and
     * for replies.
     */
    private int timeout;
    private long lastUsing = System.currentTimeMillis();
    /**
     * The Reador and Writor wait on these after a failure; reconnection and close notify them.
     */
    private Object readLock = new Object();
    private Object writeLock = new Object();

    private InputStream in;
    private OutputStream out;
    private ExecutorService executor;
    private ConnectionStatus connectionStatus;
    /**
     * Start time of the last connect attempt, used to keep attempts about two seconds apart.
     */
    private long lastconnecttime = 0;
    private long reconnect = 0;
    /**
     * Shared by all instances, used only to number thread names.
     */
    private static final AtomicLong connectionCount = new AtomicLong(0);

    public LongConnection(String host, int port, ParaConversion paraconversion) {
        this(host, port, paraconversion, 30);
    }

    /**
     * @param timeOut        超时 秒为单位
     */
    public LongConnection(String host, int port, ParaConversion paraconversion, int timeOut) {
        this(host, port, paraconversion, timeOut, null);
    }

    public LongConnection(String host, int port, ParaConversion paraconversion, int timeOut, String connectionName) {
        // Each instance gets a numbered thread name, e.g. the first instance for host h and port
        // 7000 is named LongConnection-[h:7000]1.
        super(("LongConnection-" + "[" + host + ":" + port + "]" + connectionCount.incrementAndGet()));
        if (connectionCount.get() > Long.MAX_VALUE - 1l) {
            connectionCount.set(0l);
        }
        this.host = host;
        this.port = port;
        this.connname = super.getName();
        this.run = true;
        // Seeds the failure list so the first pass of run finds it non-empty and calls
        // checkException, which makes the first connection; no socket exists before that.
        this.excepts.add(new RuntimeException("reconnect"));
        this.paraconversion = paraconversion;
        // One pool thread for each long-running task: Writor, Reador and Checker.
        this.executor = Executors.newFixedThreadPool(3);
        this.connectionStatus = ConnectionStatus.STALE;
        // The constructor takes seconds and stores milliseconds: 30 becomes 30000. It is set
        // before the thread starts, which connects with it.
        this.timeout = timeOut * 1000;
        // Starts this object's own thread, which runs the failure-handling loop in run.
        this.start();
        writor = new Writor(this);
        reador = new Reador(this);

        checker = new Checker(this);
        executor.execute(writor);
        executor.execute(reador);
        executor.execute(checker);
    }

    @Override
    public void run() {
        // With no pending failures, sleeps up to ten seconds on the excepts monitor, waking early
        // when addException or close notifies it.
        while (this.isRun()) {
            if (excepts.size() == 0) {
                synchronized (excepts) {
                    try {
                        excepts.wait(10000);
                    } catch (InterruptedException e) {
                        logger.warn("", e);
                    }
                }
                // After ten seconds with no call and still no failure queued, a ping keeps the
                // link in use; a ping that times out counts toward this thread's forced reconnect.
                if (System.currentTimeMillis() - this.getLastUsing() > 10000) {
                    if (excepts.size() == 0) {
                        ping();
                    }
                }
            } else {
                checkException();
            }
        }
        // Reached only after close clears run; drops the socket and streams.
        release();
    }

    /**
     * Sends a PING through the normal call path with a 2000 ms wait and discards every Throwable.
     * Its only effects come from the timeout counting in call and from failures the tasks report.
     */
    private void ping() {
        try {
            this.call(new NJedisPara(Protocol.Command.PING, new Nheader("test"), new byte[][]{"0".getBytes()}),
                    2000);
        } catch (Throwable e) {

        }
    }


    /**
     * Uses the connection's default timeout in milliseconds.
     */
    public byte[] call(ParaEntity request) throws InterruptedException, TimeoutException {
        return call(request, timeout);
    }

    /**
     * Synchronous request: returns the raw reply bytes exactly as ParaConversion delivers them,
     * without decoding.
     */
    public byte[] call(ParaEntity request, int timeout) throws InterruptedException, TimeoutException {
        ReqSession session = new ReqSession();
        session.setStartReqTime(System.currentTimeMillis());
        session.setProcessTimes(-1);
        session.setRequest(request);
        updateLastUsing();
        // offer registers the session with ParaConversion, then waits up to timeout ms for room in
        // the Writor's queue; false means the queue stayed full.
        if (writor.offer(session, timeout, TimeUnit.MILLISECONDS)) {
            byte[] result;
            try {
                result = paraconversion.waitResult(timeout, session);
                // A reply resets this thread's consecutive-timeout count.
                timeoutNum.set(0);
            } catch (TimeoutException ex) {
                // Counts the timeout toward a forced reconnect before rethrowing.
                updateTimeOutStatus(timeout);
                throw ex;
            }
            return result;
        } else {
            throw new TimeoutException("uninit TimeoutException:" + timeout + " ms");
        }
    }

    public <V> Future<V> asyncall(ParaEntity request, Builder<V> builder)
            throws InterruptedException, TimeoutException {
        return asyncall(request, timeout, builder);
    }

    public <V> Future<V> asyncall(ParaEntity request, int timeout, Builder<V> builder)
            throws InterruptedException, TimeoutException {
        final ReqSession session = new ReqSession();
        session.setStartReqTime(System.currentTimeMillis());
        session.setProcessTimes(-1);
        session.setRequest(request);
        updateLastUsing();
        if (writor.offer(session, timeout, TimeUnit.MILLISECONDS)) {
            // The returned Future does no work of its own: the request is already queued, and get
            // does the waiting and decoding.
            Future<V> result = new Future<V>() {

                byte[] rs = null;

                @Override
                public boolean isDone() {
                    // True only after a get has stored reply bytes.
                    return rs != null;
                }

                @Override
                public boolean isCancelled() {
                    return false;
                }

                @Override
                public V get(long timeout, TimeUnit unit) throws JedisException {
                    try {
                        // Converts the caller's timeout to milliseconds before waiting, e.g. 2
                        // seconds becomes 2000.
                        rs = paraconversion.waitResult(TimeUnit.MILLISECONDS.convert(timeout, unit), session);
                        timeoutNum.set(0);
                    } catch (InterruptedException e) {
                        throw new JedisException("连接异常", e);
                    } catch (TimeoutException e) {
                        updateTimeOutStatus((int) TimeUnit.MILLISECONDS.convert(timeout, unit));
                        throw new JedisException(e.getMessage(), e);
                    }
                    // Parses the reply bytes as a Redis protocol value and lets the caller's
                    // Builder turn it into V.
                    return builder.build(Protocol.read(new RedisInputStream(new ByteArrayInputStream(rs))));
                }

                @Override
                public V get() throws InterruptedException, ExecutionException {
                    // Uses the timeout given to asyncall, read as milliseconds.
                    return get(timeout, TimeUnit.MILLISECONDS);
                }

                @Override
                public boolean cancel(boolean mayInterruptIfRunning) {
                    // Cancelling is refused; the request is already queued for sending.
                    return false;
                }
            };
            return result;
        } else {
            throw new TimeoutException("uninit TimeoutException:" + timeout + " ms");
        }
    }

    /**
     * Per calling thread, increments a count of consecutive timeouts. When count times timeout
     * reaches the configured maximum, it queues an IOException against the current socket so the
     * run thread reconnects, and resets the count. E.g. with a 30000 ms timeout and a maximum of
     * 90000, the third consecutive timeout in one thread forces a reconnect.
     */
    protected void updateTimeOutStatus(int timeout) {
        Integer timeNum = timeoutNum.get();
        if (timeNum == null) {
            timeNum = 1;
        } else {
            timeNum++;
        }
        if (timeNum * timeout >= Config.getConfig().getMax_time()) {
            this.addException(new IOException("让连接线程连"), socket);
            timeoutNum.set(0);
        } else {
            timeoutNum.set(timeNum);
        }
    }

    /**
     * Clearing run stops all loops, shutdownNow interrupts the pooled tasks, and the notifies wake
     * the run thread and any task paused on the read or write lock so each sees run is false.
     */
    public void close() {
        connectionStatus = ConnectionStatus.CLOSED;
        run = false;
        executor.shutdownNow();
        excepts.clear();
        synchronized (excepts) {
            excepts.notify();
        }
        synchronized (this.getWriteLock()) {
            this.getWriteLock().notifyAll();
        }
        synchronized (this.getReadLock()) {
            this.getReadLock().notifyAll();
        }
    }

    public boolean isRun() {
        return run;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getConnname() {
        return connname;
    }

    public void setConnname(String connname) {
        this.connname = connname;
    }

    public ParaConversion getParaconversion() {
        return paraconversion;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * Drops the old link, then opens a new one under this object's monitor, the same monitor
     * getSocket, getInputStream and getOutputStream wait on.
     */
    protected void reconnection() {
        release();
        synchronized (this) {
            try {
                // If the previous attempt began under two seconds ago, waits two seconds first;
                // wait releases the monitor meanwhile.
                if (System.currentTimeMillis() - lastconnecttime < 2000) {
                    wait(2000);
                }
                reconnect++;
                if (logger.isInfoEnabled()) {
                    logger.info(reconnect + "-" + "正在连接redis代理主机,节点名:[" + this.getConnname() + "],ip:[" + this.host + "],port:[" + this.port + "].");
                }
                lastconnecttime = System.currentTimeMillis();
                connectionStatus = ConnectionStatus.RETRY;
                socket = new Socket();
                socket.setReuseAddress(true);
                socket.setKeepAlive(true);
                socket.setTcpNoDelay(true);
                // Linger 0 makes close reset the connection at once instead of draining unsent
                // data.
                socket.setSoLinger(true, 0);
                // Waits up to timeout ms; a refusal or timeout lands in the catch below.
                socket.connect(new InetSocketAddress(host, port), timeout);
                if (logger.isInfoEnabled()) {
                    logger.info(reconnect + "-连接redis代理主机成功,节点名" + ":[" + this.getConnname() + "]," + "ip:["
                            + this.host + "],port:[" + this.port + "].(r:+" + socket.getReceiveBufferSize() + ",s:"
                            + socket.getSendBufferSize() + ")");
                }
                // Reads idle longer than the configured maximum free time throw
                // SocketTimeoutException in the Reador.
                socket.setSoTimeout(Config.getConfig().getMax_free_time());
                in = socket.getInputStream();
                out = socket.getOutputStream();
                // Failures queued before this point belong to the old link and are dropped so they
                // do not trigger another reconnect.
                excepts.clear();
                connectionStatus = ConnectionStatus.OK;
                // Wakes the Reador and Writor if they are pausing after a failure, then every
                // thread blocked in a socket or stream getter.
                synchronized (this.getReadLock()) {
                    this.getReadLock().notify();
                }
                synchronized (this.getWriteLock()) {
                    this.getWriteLock().notify();
                }
                notifyAll();
            } catch (Exception e) {
                logger.error("~无法创建redis代理主机连接,节点名:[" + this.getConnname() + "],ip:[" + this.host + "],port:[" + this.port
                        + "]! Cause:" + e.toString());
                // release sets socket to null, so addException records this error and the run loop
                // tries again.
                release();
                addException(e, socket);
            }
        }
    }

    /**
     * Nulls the fields before closing the saved copies, so the getters wait for the next connect
     * instead of returning a stream being closed. Each close has its own try so one failure does
     * not skip the rest.
     */
    protected void release() {
        connectionStatus = ConnectionStatus.CLOSED;
        Socket tmp = socket;
        InputStream tin = in;
        OutputStream tout = out;
        socket = null;
        in = null;
        out = null;
        try {
            if (tin != null) {
                tin.close();
            }
        } catch (Exception e) {
            if (logger.isInfoEnabled()) {
                logger.info("close tin", e);
            }
        }
        try {
            if (tout != null) {
                tout.close();
            }
        } catch (Exception e) {
            if (logger.isInfoEnabled()) {
                logger.info("close tout", e);
            }
        }
        try {
            if (tmp != null) {
                tmp.close();
            }
        } catch (Exception e) {
            if (logger.isInfoEnabled()) {
                logger.info("close tmp", e);
            }
        }
    }

    /**
     * IOException covers SocketException and ConnectException, and RuntimeException covers the
     * seeded marker, so each of these triggers a reconnection. A successful reconnection clears
     * the list and ends this loop; anything else is only logged.
     */
    protected void checkException() {
        while (excepts.size() > 0 && this.isRun()) {
            Exception e = excepts.remove(0);
            if (e instanceof SocketException || e instanceof ConnectException
                    || e instanceof ProxyRedisException || e instanceof IOException
                    || e instanceof RuntimeException) {
                this.reconnection();
            } else {
                if (logger.isInfoEnabled()) {
                    logger.info("checkException:" + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Returns a value in [start, end) when start < end, e.g. (2, 5) gives 2, 3 or 4. It returns
     * start when both are equal and -1 when start > end.
     */
    private int getRandomInteger(int start, int end) {
        if (start > end) {
            return -1;
        }
        if (start == end)
            return start;
        return start + (int) (Math.random() * (end - start));
    }

    /**
     * True only for a bound, connected, unclosed socket with input and output both open, and
     * status OK.
     */
    public boolean isConnected() {
        return socket != null && socket.isBound() && !socket.isClosed() && socket.isConnected()
                && !socket.isInputShutdown() && !socket.isOutputShutdown()
                && this.connectionStatus == ConnectionStatus.OK;
    }

    public boolean isConnectionStatusOk() {
        return this.connectionStatus == ConnectionStatus.OK;
    }

    public boolean isConnectionStatusRetry() {
        return this.connectionStatus == ConnectionStatus.RETRY;
    }

    /**
     * Returns the current socket at once if there is one. Otherwise it waits up to timeout ms for
     * the notifyAll in reconnection and may still return null. A timeout of 0 waits until
     * notified.
     */
    public final Socket getSocket(int timeout) {
        if (socket != null) {
            return socket;
        } else {
            synchronized (this) {
                if (socket == null) {
                    try {
                        this.wait(timeout);
                    } catch (InterruptedException e) {
                        logger.warn("", e);
                    }
                }
            }
            return socket;
        }
    }

    public Object getReadLock() {
        return readLock;
    }

    public Object getWriteLock() {
        return writeLock;
    }

    /**
     * Same waiting pattern as getSocket, for the input stream; the Reador treats null as a reason
     * to try again.
     */
    public final InputStream getInputStream(int timeout) {
        if (in != null) {
            return in;
        } else {
            synchronized (this) {
                if (in == null) {
                    try {
                        this.wait(timeout);
                    } catch (InterruptedException e) {
                        logger.warn("", e);
                    }
                }
            }
            return in;
        }
    }

    /**
     * Same waiting pattern, for the output stream; the Writor loops again on null.
     */
    public final OutputStream getOutputStream(int timeout) {
        if (out != null) {
            return out;
        } else {
            synchronized (this) {
                if (out == null) {
                    try {
                        this.wait(timeout);
                    } catch (InterruptedException e) {
                        logger.warn("", e);
                    }
                }
            }
            return out;
        }
    }

    //Records the exception only if it belongs to the current socket or no socket is open
    public void addException(Exception e, Socket old) {
        // Checked again under this monitor, which reconnection holds while replacing the socket,
        // so a late failure of the old socket is not queued against the new one.
        if (old == socket || socket == null) {
            synchronized (this) {
                if (old == socket || socket == null) {
                    this.excepts.add(e);
                }
            }
        }
        // Wakes the run loop whenever anything is pending, even when this call added nothing.
        if (this.excepts.size() > 0) {
            synchronized (this.excepts) {
                this.excepts.notify();
            }
        }
    }

    //Records the exception only if it belongs to the current input stream or none is open
    public void addException(Exception e, InputStream in) {
        // Same check against the input stream the Reador failed on.
        if (in == this.in || this.in == null) {
            synchronized (this) {
                if (in == this.in || this.in == null) {
                    this.excepts.add(e);
                }
            }
        }
        if (this.excepts.size() > 0) {
            synchronized (this.excepts) {
                this.excepts.notify();
            }
        }
    }

    //Records the exception only if it belongs to the current output stream or none is open
    public void addException(Exception e, OutputStream out) {
        // Same check against the output stream the Writor failed on.
        if (out == this.out || this.out == null) {
            synchronized (this) {
                if (out == this.out || this.out == null) {
                    this.excepts.add(e);
                }
            }
        }
        if (this.excepts.size() > 0) {
            synchronized (this.excepts) {
                this.excepts.notify();
            }
        }
    }

    public long getLastUsing() {
        return lastUsing;
    }

    /**
     * Called by every call and asyncall; the run loop pings after ten seconds without one.
     */
    public void updateLastUsing() {
        this.lastUsing = System.currentTimeMillis();
    }

    private enum ConnectionStatus {
        OK, CLOSED, STALE, RETRY, DOWN
    }

}
