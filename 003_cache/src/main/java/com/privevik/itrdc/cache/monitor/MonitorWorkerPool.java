/*
 * Keeps one static registry of monitor workers, keyed by "host:port", that both pool config kinds
 * add to and remove from. A worker is created and its daemon thread started only when its key is
 * new, so a node listed by several configs gets one worker with the settings of the first config
 * that named it. Client threads hand records to a worker through its bounded queue, and its thread
 * drains that queue once per period. Removing a key stops that worker by clearing its running flag
 * and interrupting its sleep.
 */
package com.privevik.itrdc.cache.monitor;

import com.privevik.itrdc.cache.pool.CtgJedisPoolConfig;
import com.privevik.itrdc.cache.vjedis.VProxyJedis;
import com.privevik.itrdc.cache.vjedis.pool.CtgVJedisPoolConfig;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side monitoring: one worker per access node ("host:port"). The pooled clients hand every
 * reply to their node's worker; each period the worker sums count, errors by code, bytes in and
 * out and latency per command, logs the sums when monitorLog is set and uploads them to its node
 * with SINKMONITOR.
 */
public class MonitorWorkerPool {

	public static final Logger logger = LoggerFactory.getLogger(MonitorWorkerPool.class);

	/**
	 * The hash the sums are uploaded to: one per client process.
	 */
	public static final String MONITOR_KEY = "client_monitor:" + ManagementFactory.getRuntimeMXBean().getName();

	/**
	 * Shared by every config of both kinds; the concurrent map lets pools add and remove workers
	 * from different threads.
	 */
	private static final ConcurrentMap<String, MonitorWorker> workers = new ConcurrentHashMap<String, MonitorWorker>();

	/**
	 * A node that already has a worker keeps that worker, with its password, period, timeout and
	 * log flag; this config's values for that node are ignored.
	 */
	public static void addMonitorWorker(CtgJedisPoolConfig config) {
		for (redis.clients.jedis.HostAndPort node : config.getNodes()) {
			add(node.getHost(), node.getPort(), config.getPassword(), config.getPeriod(), config.getMonitorTimeout(),
					config.isMonitorLog());
		}
	}

	public static void addMonitorWorker(CtgVJedisPoolConfig config) {
		for (com.privevik.itrdc.cache.vjedis.jedis.HostAndPort node : config.getNodes()) {
			add(node.getHost(), node.getPort(), config.getPassword(), config.getPeriod(), config.getMonitorTimeout(),
					config.isMonitorLog());
		}
	}

	/**
	 * Removal goes by "host:port" only, so it stops the worker even if another config still lists
	 * the same node.
	 */
	public static void removeMonitorWorker(CtgJedisPoolConfig config) {
		for (redis.clients.jedis.HostAndPort node : config.getNodes()) {
			remove(node.getHost() + ":" + node.getPort());
		}
	}

	public static void removeMonitorWorker(CtgVJedisPoolConfig config) {
		for (com.privevik.itrdc.cache.vjedis.jedis.HostAndPort node : config.getNodes()) {
			remove(node.getHost() + ":" + node.getPort());
		}
	}

	public static MonitorWorker getMonitorWorker(String hostAndPort) {
		return workers.get(hostAndPort);
	}

	/**
	 * The worker is built before putIfAbsent; if the key is already taken, this new worker is
	 * dropped and never started.
	 */
	private static void add(String host, int port, String password, long period, int timeout, boolean log) {
		String url = host + ":" + port;
		MonitorWorker worker = new MonitorWorker(host, port, password, period, timeout, log);
		if (workers.putIfAbsent(url, worker) == null) {
			Thread thread = new Thread(worker, "MonitorWorker-" + url);
			// A daemon thread does not keep the JVM alive, so workers never block shutdown.
			thread.setDaemon(true);
			worker.thread = thread;
			thread.start();
		}
	}

	/**
	 * Clearing running ends the loop at its next check, and interrupt wakes the sleep, where run
	 * returns at once; records still queued are not uploaded.
	 */
	private static void remove(String url) {
		MonitorWorker worker = workers.remove(url);
		if (worker != null) {
			worker.running = false;
			worker.thread.interrupt();
		}
	}

	public static class MonitorWorker implements Runnable {

		/**
		 * Bounded at 100000 records per node between drains; beyond that, offer returns false and
		 * the record is lost.
		 */
		private final LinkedBlockingQueue<Response> responses = new LinkedBlockingQueue<Response>(100000);
		private final String host;
		private final int port;
		private final String password;
		private final long period;
		private final int timeout;
		private final boolean log;
		/**
		 * Volatile so the write made by remove on another thread is seen by the worker loop.
		 */
		private volatile boolean running = true;
		private Thread thread;

		MonitorWorker(String host, int port, String password, long period, int timeout, boolean log) {
			this.host = host;
			this.port = port;
			this.password = password;
			this.period = period;
			this.timeout = timeout;
			this.log = log;
		}

		/**
		 * Never blocks: when the queue is full the record is dropped.
		 */
		public void recordMonitor(Response response) {
			responses.offer(response);
		}

		@Override
		public void run() {
			// The loop sleeps before it drains, so the first upload comes one period after start
			// (period 1000 gives one every second), and an empty period neither logs nor uploads.
			while (running) {
				try {
					Thread.sleep(period);
				} catch (InterruptedException e) {
					return;
				}
				List<Response> batch = new ArrayList<Response>();
				// drainTo takes only what is queued now; records offered while summing wait for
				// the next period.
				responses.drainTo(batch);
				if (!batch.isEmpty()) {
					Map<String, String> sums = sum(batch);
					if (log) {
						logger.info("monitor " + host + ":" + port + " " + sums);
					}
					upload(sums);
				}
			}
		}

		/**
		 * Example: a successful GET costing 3 ms and a GET with code "e4" costing 5 ms give
		 * GET:count=2, GET:costMs=8, GET:error:e4=1. A response whose code was never set is not a
		 * success and is counted under the code "null". The TreeMap keeps the fields sorted by
		 * name.
		 */
		static Map<String, String> sum(List<Response> batch) {
			Map<String, Long> sums = new TreeMap<String, Long>();
			for (Response response : batch) {
				String cmd = response.getCommand() == null ? "UNKNOWN" : response.getCommand().name();
				add(sums, cmd + ":count", 1);
				add(sums, cmd + ":bytesOut", response.getRequestLength());
				add(sums, cmd + ":bytesIn", response.getResponseLength());
				add(sums, cmd + ":costMs", response.getCostTime());
				if (!response.isSuccess()) {
					add(sums, cmd + ":error:" + response.getCode(), 1);
				}
			}
			Map<String, String> fields = new TreeMap<String, String>();
			for (Map.Entry<String, Long> entry : sums.entrySet()) {
				fields.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
			fields.put("time", String.valueOf(System.currentTimeMillis()));
			return fields;
		}

		private static void add(Map<String, Long> sums, String field, long value) {
			Long sum = sums.get(field);
			sums.put(field, sum == null ? value : sum + value);
		}

		/**
		 * Opens a new, unpooled connection for each upload, with timeout as both connect and read
		 * timeout. A failure is only logged, and that period's sums are not kept for a retry.
		 */
		private void upload(Map<String, String> sums) {
			VProxyJedis jedis = new VProxyJedis(host, port, timeout, timeout);
			try {
				if (password != null) {
					jedis.auth(password);
				}
				jedis.sinkMonitor(MONITOR_KEY, sums);
			} catch (Exception e) {
				logger.warn("upload monitor to " + host + ":" + port + " failed: " + e.getMessage());
			} finally {
				jedis.close();
			}
		}
	}
}
