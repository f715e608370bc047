/*
 * Background task that wakes every three seconds for as long as its LongConnection reports it is
 * running, and ends once the run flag is cleared. If sleeping fails with anything other than an
 * interrupt, it logs the failure and queues it against the connection's current socket. The
 * connection's own thread treats that as a reason to reconnect.
 */
package com.privevik.itrdc.cache.conn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 检测连接端口
 *
 */
public class Checker implements Runnable {
    public static final Logger logger = LoggerFactory.getLogger(Checker.class);

    private LongConnection connection;

    public Checker(LongConnection longConnection) {
        connection = longConnection;
    }

    @Override
    public void run() {
        while (connection.isRun()) {
            try {
                Thread.sleep(3000);
            } catch (Exception e) {
                if (!(e instanceof InterruptedException)) {
                    if (logger.isInfoEnabled()) {
                        logger.info(connection.getConnname() + " 服务端连接断开! Cause:" + e.toString(), e);
                    }
                    connection.addException(e, connection.getSocket(connection.getTimeout()));
                }
            } finally {
                if (!connection.isRun()) {
                    break;
                }
            }
        }
    }
}
