/*
 * Writer task: callers enqueue requests through offer, and run sends them one at a time through
 * the ParaConversion onto the connection's current output stream. If a send fails, it reports the
 * error against that stream so the connection reconnects, then pauses up to two seconds on the
 * write lock.
 */
package com.privevik.itrdc.cache.conn;

import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Writor implements Runnable {

	public static final Logger logger = LoggerFactory.getLogger(Writor.class);

	/**
	 * Holds at most 10000 pending requests; when full, offer waits up to the caller's timeout and
	 * returns false.
	 */
	private ArrayBlockingQueue<ParaEntity> sends = new ArrayBlockingQueue<>(10000);

	private LongConnection connection;

	public Writor(LongConnection longConnection) {
		connection = longConnection;
	}

	public boolean offer(ReqSession session, long timeout, TimeUnit unit) throws InterruptedException {
		// The session is registered before queueing so the reply can be matched to it.
		connection.getParaconversion().addRequestSession(session);
		return sends.offer(session.getRequest(), timeout, unit);
	}

	@Override
	public void run() {
		MAIN:while (connection.isRun()) {
			OutputStream out = null;
			try {
				// getoutputstream
				out = connection.getOutputStream(connection.getTimeout());

				if(out == null){
					continue MAIN;
				}

				// getpara
				ParaEntity request = sends.poll(connection.getTimeout() * 10,
						TimeUnit.MILLISECONDS);

				// Fetched again because a reconnect may have replaced the stream during the poll.
				out = connection.getOutputStream(connection.getTimeout());

				if(request == null){
					continue MAIN;
				}

				// write
				connection.getParaconversion().write(request, out);
			} catch (Exception e) {
				// Interrupts come from shutdownNow in close and are not treated as link failures.
				if (!(e instanceof InterruptedException)) {
					if (logger.isInfoEnabled()) {
						logger.info(connection.getConnname()+"reconnection 发送报文异常! Cause:" + e.toString(),e);
					}
					connection.addException(e, out);// reconnection
					synchronized (connection.getWriteLock()) {
						try {
							connection.getWriteLock().wait(2000);
						} catch (InterruptedException e1) {
						}
					}
				}
			} finally {
				if (!connection.isRun()) {
					break;
				}
			}
		}
	}
}
