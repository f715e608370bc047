/*
 * Reader task on the connection's pool. It repeatedly obtains the current input stream, waiting up
 * to the connection timeout, and hands it to the ParaConversion handler, which consumes replies. A
 * read timeout is only logged. Any other failure is reported against that stream so the connection
 * thread reconnects. The task then pauses up to two seconds on the read lock, which reconnection
 * and close notify.
 */
package com.privevik.itrdc.cache.conn;

import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Reador implements Runnable {

	public static final Logger logger = LoggerFactory.getLogger(Reador.class);
	
	private LongConnection connection;
	
	public Reador(LongConnection longConnection) {
		connection = longConnection;
	}

	@Override
	public void run() {
		MAIN:while (connection.isRun()) {
			InputStream in = null;
			try {
				// getinputstream
				in = connection.getInputStream(connection.getTimeout());
				if(in == null){
					continue MAIN;
				}
				// handler
				connection.getParaconversion().handler(in);
			} catch (SocketTimeoutException e) {
				if (logger.isInfoEnabled()) {
					logger.info(connection.getConnname()+"读线程超时! Timeout:" + connection.getTimeout(),e);
				}
			} catch (Exception e) {
				if (logger.isInfoEnabled()) {
					logger.info(connection.getConnname()+ "reconnection 读取报文异常! Cause:" + e.toString(),e);
				}

				connection.addException(e, in);// reconnection
				synchronized (connection.getReadLock()) {
					try {
						connection.getReadLock().wait(2000);
					} catch (InterruptedException e1) {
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
