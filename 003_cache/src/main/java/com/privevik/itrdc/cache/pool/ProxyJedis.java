/*
 * A Jedis connection whose client is replaced by a ProxyClient, so each command sent and each
 * reply read is measured and, when a monitor worker exists for the host:port, reported as a
 * Response. On top of the usual commands it adds locks built on SET NX PX under a prefixed key, a
 * value-checked unlock run as a server script, SCAN variants that lift the read timeout while
 * scanning, SELECT with a string index, and running a command given by name. The one response
 * field serves every command on this connection: each sendCommand fills its request part, and the
 * next reply read completes it and sends a copy, so each request is expected to be followed by its
 * reply before the next is sent.
 */
package com.privevik.itrdc.cache.pool;

import com.privevik.itrdc.cache.monitor.JedisObjectUtil;
import com.privevik.itrdc.cache.monitor.MonitorWorkerPool;
import com.privevik.itrdc.cache.monitor.Response;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Client;
import redis.clients.jedis.Connection;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.Protocol;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.jedis.exceptions.JedisDataException;
import redis.clients.jedis.exceptions.JedisException;
import redis.clients.util.SafeEncoder;

public class ProxyJedis extends Jedis {
	public final static Logger logger = LoggerFactory.getLogger(ProxyJedis.class);

	private final int SCAN_SO_TIMEOUT = 300000;
	/**
	 * Shared by all commands on this connection; filled per request and cloned per reply.
	 */
	private Response response = new Response();

	public ProxyJedis() {
		super();
		// The default client made by Jedis() is closed and replaced so all traffic passes through
		// ProxyClient's measuring overrides.
		client.close();
		client = new ProxyClient();
	}

	public ProxyJedis(String host, int port) {
		super();
		client.close();
		client = new ProxyClient(host, port);
		// Fixed 2000 ms connect and read timeouts for this constructor.
		client.setConnectionTimeout(2000);
		client.setSoTimeout(2000);
	}

	/**
	 * Creates a Jedis proxy instance based on given parameters
	 * 
	 * @param host
	 *            Redis host
	 * @param port
	 *            Redis port
	 * @param connectionTimeout
	 *            Connection timeout
	 * @param soTimeout
	 *            Connection SO_TIMEOUT
	 */
	public ProxyJedis(String host, int port, int connectionTimeout, int soTimeout) {
		super();
		client.close();
		client = new ProxyClient(host, port);
		client.setConnectionTimeout(connectionTimeout);
		client.setSoTimeout(soTimeout);
	}

	@Override
	public void close() {
		try {
			// A failed ping disconnects the socket before super.close, so a dead connection is not
			// handed on still open; errors from super.close are swallowed, so close never throws.
			ping();
		} catch (Exception e) {
			client.disconnect();
		}
		try {
			super.close();
		} catch (Throwable throwable) {}
	}

	/**
	 * 锁名称不能为空，如果已经存在锁名称，则等待获取锁 如果是非正常锁，则不超时
	 */
	public void lock(String lockName, String lockValue, long lockExpireTime) throws InterruptedException {
		// Concatenating a null name does not throw, so the null check below still runs.
		String key = Constant.DEFAULT_LOCK_PRE + lockName;
		if (lockName == null) {
			throw new JedisDataException(
					"errorCode:" + CacheServiceException.CacheServiceErrorInfo.e10.getErrorCode());
		}

		try {
			// No deadline: retries every 1 ms until SET NX PX answers OK; a null reply means
			// another value holds the key, so the loop keeps waiting, and only a Jedis error or an
			// interrupt ends it early.
			while (!"OK".equals(setpxnx(key, lockValue, lockExpireTime))) {
				Thread.sleep(1);
			}
		} catch (JedisException ex) {
			try {
				// After an error, the lock still counts as taken if the key already holds this
				// caller's value; otherwise the original error is rethrown.
				if (lockValue.equals(get(key))) {
					return;
				}
			} catch (Exception e1) {}
			throw ex;
		}
	}

	/**
	 * 尝试获取锁
	 * 
	 * @param lockName
	 * @param lockValue
	 * @param expireTime
	 *            锁的过期时间，自动释放
	 * @param timeout
	 *            获取锁一共等待的尝试时间
	 */
	public void lock(String lockName, String lockValue, long expireTime, long timeout) {
		if (lockValue == null || lockValue.length() == 0) {
			throw new JedisDataException(
					"errorCode:" + CacheServiceException.CacheServiceErrorInfo.e15.getErrorCode());
		}
		// lock0 returns lockValue on success, else the last value read from the key. Example: a
		// timeout while another caller holds it with "B" returns "B" and raises e15; a null,
		// because the key was empty or unreadable, raises e4.
		String rs = lock0(lockName, lockValue, expireTime, timeout);
		if (!lockValue.equals(rs)) {
			if (rs != null) {
				throw new JedisDataException("errorCode:" + CacheServiceException.CacheServiceErrorInfo.e15.getErrorCode());
			} else {
				throw new JedisDataException("errorCode:" + CacheServiceException.CacheServiceErrorInfo.e4.getErrorCode());
			}
				
		} 
	}

	/**
	 * Loops SET NX PX, then GET, until it wins, finds its own value, or runs out of time; the
	 * deadline is checked after each attempt, so even a timeout of 0 makes one SET and one GET
	 * before giving up.
	 */
	private String lock0(String lockName, String lockValue, long expireTime, long timeout) {

		if (lockName == null) {
			throw new JedisDataException(
					"errorCode:" + CacheServiceException.CacheServiceErrorInfo.e15.getErrorCode());
		}
		String key = Constant.DEFAULT_LOCK_PRE + lockName;
		long startTime = System.currentTimeMillis();
		String current;
		do {
			try {
				if("OK".equals(setpxnx(key, lockValue, expireTime))){
					return lockValue;
				}
				current = get(key);
				// Finding its own value counts as success, so a caller holding the lock with the
				// same value can take it again.
				if (lockValue.equals(current)) {
					return lockValue;
				}
				if((System.currentTimeMillis() - startTime)>=timeout){
					break;
				}
				// An interrupt during the sleep lands in the catch below, which ends the loop.
				Thread.sleep(1);
				
			} catch (Exception ex) {
				try {
					current = get(key);
					if (lockValue.equals(current)) {
						return lockValue;
					}
				} catch (Exception e1) {
					// A null here makes lock() raise e4 if the loop ends now.
					current = null;
				}
				// An interrupt, or the timeout, ends the wait after a failed attempt too.
				if (ex instanceof InterruptedException) {
					// The interrupt flag is restored so callers can still see it.
					Thread.currentThread().interrupt();
					break;
				}
				if((System.currentTimeMillis() - startTime)>=timeout){
					break;
				}
			}
		} while (true);
		return current;
	}

	/**
	 * 释放锁
	 * 
	 * @param lockName
	 */

	public void unlock(String lockName, String lockValue) {
		String key = Constant.DEFAULT_LOCK_PRE + lockName;

		if (lockName == null) {
			throw new JedisDataException(
					"errorCode:" + CacheServiceException.CacheServiceErrorInfo.e10.getErrorCode() + "输入参数有误");
		}

		try {
			// Deletes only when the stored value matches, so a caller cannot release a lock held
			// by another value; the server compares and deletes in one step.
			if (lockValue == null) {
				// A null value returns without deleting anything.
				return;
			}

			eval(Constant.UNLOCK_SCRIPT, 1, key, lockValue);
		} catch (JedisException ex) {
			throw ex;
		}
	}

	/**
	 * 强制释放锁
	 * 
	 * @param lockName
	 */

	public void forceunlock(String lockName) {
		// Deletes the key whatever value it holds, retrying without limit while the error text
		// contains "timed out"; any other Jedis error is rethrown.
		while (true) {
			try {
				del(Constant.DEFAULT_LOCK_PRE + lockName);
				return;
			} catch (JedisException ex) {
				if (ex.getMessage().indexOf("timed out") != -1) {
					continue;
				} else {
					throw ex;
				}
			}
		}
	}
	
	/**
	 * use setpxnx to ‘set’ function to set, 
	 * created for lock() and lock(，，)
	 * 
	 * @param key
	 * @param value
	 * @param expiretime
	 * @return
	 */
	public String setpxnx(String key, String value,  long expiretime) {
		// Sends SET key value NX PX expiretime: "OK" when the key was created with a millisecond
		// expiry, null when it already exists.
		return set(SafeEncoder.encode(key), SafeEncoder.encode(value), SafeEncoder.encode("NX"),
				SafeEncoder.encode("PX"), expiretime);
	}

	/**
	 * 记录每次请求与响应的大小并上报给监控
	 */
	public class ProxyClient extends Client {
		public ProxyClient() {
			super();
		}

		public ProxyClient(String host, int port) {
			super(host, port);
		}

		public void select(String index) {
			// The index string is sent as is; the server validates it.
			this.sendCommand(Protocol.Command.SELECT, new byte[][] { SafeEncoder.encode(index) });
		}

		@Override
		protected Connection sendCommand(final Protocol.Command cmd) {
			// A bare command counts only the bytes of its name.
			long requestLength = cmd.raw.length;
			response.buildRequest(cmd, requestLength, this);
			return super.sendCommand(cmd);
		}

		@Override
		protected Connection sendCommand(final Protocol.Command cmd, final String... args) {
			long requestLength = cmd.raw.length;
			for (final String arg : args) {
				// String arguments are counted in the platform default charset. Example: GET with
				// "abc" counts 3 + 3 = 6.
				requestLength += arg.getBytes().length;
			}
			// Stored before sending so the matching reply read can complete this measurement.
			response.buildRequest(cmd, requestLength, this);

			return super.sendCommand(cmd, args);
		}

		@Override
		protected Connection sendCommand(final Protocol.Command cmd, final byte[]... args) {
			long requestLength = cmd.raw.length;
			for (final byte[] arg : args) {
				requestLength += arg.length;
			}
			response.buildRequest(cmd, requestLength, this);

			return super.sendCommand(cmd, args);
		}

		@Override
		protected Object readProtocolWithCheckingBroken() {
			Object result = null;
			String code = null;
			long responseLength = 0;
			
			try {
				result = super.readProtocolWithCheckingBroken();
				// "0" marks success; the size is taken from the decoded reply.
				code = "0";
				responseLength = JedisObjectUtil.size(result);
			} catch (JedisException e) {
				CacheServiceException cacheServiceException = new CacheServiceException(
						CacheServiceException.CacheServiceErrorInfo.DEFAULT);
				if (e instanceof JedisDataException) {
					String errorCode = e.getMessage();
					if (errorCode.startsWith("errorCode")) {
						// Keeps the text after the first colon as the code, e.g. "errorCode:E1"
						// yields "E1"; other data errors map to e5.
						errorCode = errorCode.substring(errorCode.indexOf(":") + 1, errorCode.length());
						cacheServiceException = new CacheServiceException(errorCode, e.getMessage());
					} else
						cacheServiceException = new CacheServiceException(
								CacheServiceException.CacheServiceErrorInfo.e5.getErrorCode(), errorCode);
				} else if (e instanceof JedisConnectionException) {
					String errorMsg = e.getMessage();
					// Connection errors mentioning "timed out" map to e4, all others to e1.
					if (errorMsg.indexOf("timed out") != -1) {
						cacheServiceException = new CacheServiceException(
								CacheServiceException.CacheServiceErrorInfo.e4.getErrorCode(), errorMsg);
					} else {
						cacheServiceException = new CacheServiceException(
								CacheServiceException.CacheServiceErrorInfo.e1.getErrorCode(), e.getMessage());
					}
				} else if (e instanceof JedisException) {
					cacheServiceException = new CacheServiceException(e.getMessage());
				}
				code = cacheServiceException.getErrorCode();
				// For a failure the reported size is the length of the error text, and the
				// original exception is rethrown unchanged.
				responseLength = cacheServiceException.getErrorMsg().getBytes().length;
				throw e;
			}finally{
				String jedisUrl = this.getHost() + ":" + this.getPort();
				// Recorded on success and failure alike, but only when a worker is registered for
				// this host:port.
				if (null != response && null != MonitorWorkerPool.getMonitorWorker(jedisUrl)) {
					response.buildResponse(code, responseLength);
					// A clone is sent because the same response object is reused by the next
					// command.
					MonitorWorkerPool.getMonitorWorker(jedisUrl).recordMonitor((Response) response.clone());
				}
			}
			return result;
		}
		
		
		/**
		 * True only when dest is exactly length bytes long and matches the first length bytes of
		 * src.
		 */
		private boolean equals(final byte[] src, int length, final byte[] dest) {
			if (src == dest) {
				return true;
			}
			if (src == null || dest == null) {
				return false;
			}

			if (length != dest.length) {
				return false;
			}

			for (int i = 0; i < length; i++) {
				if (src[i] != dest[i]) {
					return false;
				}
			}
			return true;
		}
		
		private Protocol.Command getProtocolCommand(final String key) throws UnsupportedEncodingException {
			// Walks every command and matches the exact UTF-8 bytes of the name against the raw
			// name, so case matters; null when nothing matches.
			for (Protocol.Command cmd : EnumSet.allOf(Protocol.Command.class)) {
				if (equals(key.getBytes("UTF-8"), key.getBytes("UTF-8").length, cmd.raw)) {
					return cmd;
				}
			}
			return null;
		}
		
		public Object excuteCommand(String cmd, String[] args) throws UnsupportedEncodingException {
			// Refuses to run inside a transaction or pipeline.
			ProxyJedis.this.checkIsInMultiOrPipeline();
			Protocol.Command command = getProtocolCommand(cmd);
			// An unknown name returns the string "NOT SUPPORT" instead of throwing.
			if(command == null)
				 return "NOT SUPPORT";
			 if(args != null)
				 this.sendCommand(command, args);
			 else
				 this.sendCommand(command);
			 // Reads a single reply of whatever type the server sends.
			 return super.getOne();
		}
		
		
	}

	/**
	 * Used to select a database on the remote server with the database having
	 * the provided Id.
	 * 
	 * @param index
	 * @return the selected database index
	 */
	public Long select(final String index) {
		checkIsInMultiOrPipeline();
		((ProxyClient) client).select(index);
		long cur_Db = client.getIntegerReply();
		// Records the reply as the client's current database.
		client.setDb(cur_Db);
		return cur_Db;
	}

	@Deprecated
	public ScanResult<String> scan(int cursor, ScanParams params) {
		// 扫描期间取消读取超时
		client.setTimeoutInfinite();
		try {
			checkIsInMultiOrPipeline();
			client.scan(cursor, params);
			List<Object> result = client.getObjectMultiBulkReply();
			// The cursor is parsed as an int, so a cursor outside int range throws
			// NumberFormatException.
			int newcursor = Integer.parseInt(new String((byte[]) result.get(0)));
			List<String> results = new ArrayList<String>();
			List<byte[]> rawResults = (List<byte[]>) result.get(1);
			for (byte[] bs : rawResults) {
				results.add(SafeEncoder.encode(bs));
			}
			return new ScanResult<String>(newcursor, results);
		} finally {
			// 将连接的timeout修改回原来的值
			client.rollbackTimeout();
		}
	}

	public ScanResult<String> scan(String cursor, ScanParams params) {
		// 扫描期间取消读取超时
		client.setTimeoutInfinite();
		try {
			checkIsInMultiOrPipeline();
			client.scan(cursor, params);
			List<Object> result = client.getObjectMultiBulkReply();
			// Keeping the cursor as a string avoids any range limit.
			String newcursor = new String((byte[]) result.get(0));
			List<String> results = new ArrayList<String>();
			List<byte[]> rawResults = (List<byte[]>) result.get(1);
			for (byte[] bs : rawResults) {
				results.add(SafeEncoder.encode(bs));
			}
			return new ScanResult<String>(newcursor, results);
		} finally {
			// 将连接的timeout修改回原来的值
			client.rollbackTimeout();
		}
	}

	public ScanResult<byte[]> scan(byte[] cursor, ScanParams params) {
		// The finally block restores the timeout even when the scan fails.
		client.setTimeoutInfinite();
		try {
			checkIsInMultiOrPipeline();
			client.scan(cursor, params);
			List<Object> result = client.getObjectMultiBulkReply();
			// Cursor and keys are returned as raw bytes, without decoding.
			byte[] newcursor = (byte[]) result.get(0);
			List<byte[]> rawResults = (List<byte[]>) result.get(1);
			return new ScanResult<byte[]>(newcursor, rawResults);
		} finally {
			// 将连接的timeout修改回原来的值
			client.rollbackTimeout();
		}
	}
	
	/**
	 * execute user's command
	 * @param cmd
	 * @param args
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public Object excuteCommand(String cmd, String[] args) throws UnsupportedEncodingException {
		ProxyClient proxyClient = (ProxyClient)this.getClient();
		// Trimming and uppercasing lets " get " match GET, since command lookup is exact and
		// case-sensitive; null args sends the command alone.
		return proxyClient.excuteCommand(cmd.trim().toUpperCase(), args);
	}
}
