/*
 * Extends the Jedis client with a second command set: writes carry a version number, and reads
 * return a VersionResult that pairs a value with its version. It also adds lock helpers, cursor
 * scans and two monitoring calls. Each constructor closes the client the superclass built and
 * installs a VersionClient, and every versioned method casts the shared client field to that type,
 * so the swap must happen before any command runs. A command method first refuses to run inside a
 * transaction or pipeline, then sends through the client and reads the reply on that same
 * connection. Write replies go through getaLong, getString or getBytes, which accept either a
 * plain reply or a versioned list; read replies go through ListByteToVersionResult.
 */
package com.privevik.itrdc.cache.vjedis;

import com.privevik.itrdc.cache.monitor.Response;
import com.privevik.itrdc.cache.pool.CacheServiceException;
import com.privevik.itrdc.cache.pool.Constant;
import com.privevik.itrdc.cache.vjedis.jedis.BinaryClient;
import com.privevik.itrdc.cache.vjedis.jedis.Jedis;
import com.privevik.itrdc.cache.vjedis.jedis.ScanParams;
import com.privevik.itrdc.cache.vjedis.jedis.Tuple;
import com.privevik.itrdc.cache.vjedis.jedis.exceptions.JedisDataException;
import com.privevik.itrdc.cache.vjedis.jedis.exceptions.JedisException;
import com.privevik.itrdc.cache.vjedis.util.SafeEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * There are no instance fields of its own; the only per-object state is the inherited client. Each
 * method sends one command and then reads one reply on that client, so replies are matched to
 * requests only by their order.
 */
public class VProxyJedis extends  Jedis implements IVCacheService,IVBinaryCacheCommand {
	public static final Logger logger = LoggerFactory.getLogger(VProxyJedis.class);

	public static final ThreadLocal<LinkedBlockingDeque<Response>> localResponse = new ThreadLocal<LinkedBlockingDeque<Response>>();
	
    /**
     * super() has already built a default client; it is closed and replaced here, and since no
     * timeouts are set, the VersionClient keeps whatever defaults it starts with.
     */
    public VProxyJedis() {
	   super();
	   client.close();
	   client = new VersionClient();
    }
	
	/**
	 * Both the connect timeout and the socket read timeout are fixed at 2000 milliseconds; the
	 * four-argument constructor takes other values.
	 */
	public VProxyJedis(final String host, final int port) {
		super();
		client.close();
		client = new VersionClient(host, port);
		client.setConnectionTimeout(2000);
		client.setSoTimeout(2000);
	}

	/**
	 * Same client swap, with both timeouts in milliseconds taken from the caller; for example 500
	 * and 3000 give up on connecting after 500 ms and on a silent read after 3000 ms.
	 */
	public VProxyJedis(final String host, final int port, int connectionTimeout, int soTimeout){
		super();
		client.close();
		client =new VersionClient(host, port);
		client.setConnectionTimeout(connectionTimeout);
		client.setSoTimeout(soTimeout);
	}

	/**
	 * Every Throwable from the superclass close is caught and dropped, Errors included, so this
	 * close never throws and a failed disconnect leaves no trace.
	 */
	@Override
	public void close() {
		try{
			super.close();
		}catch(Throwable e){}
	}
	
	/**
	 * Blocks until the lock key is set to lockValue, retrying SET NX PX every millisecond with no
	 * deadline, so it waits for as long as another holder keeps the key. A lock taken here expires
	 * on the server after lockExpireTime milliseconds without any further call.
	 */
	public void lock(String groupId,String lockName,String lockValue,long lockExpireTime) throws InterruptedException{
		// The prefix is joined before the null check; string concatenation accepts null, so a null
		// lockName still reaches the check and gets error e10.
		String key = Constant.DEFAULT_LOCK_PRE+lockName;
		if(lockName == null){
			throw new JedisDataException("errorCode:"+CacheServiceException.CacheServiceErrorInfo.e10.getErrorCode());
		}
		try{
			// Comparing from the "OK" literal means a null or any other reply counts as a failed
			// try instead of throwing.
			while(!"OK".equals(this.setpxnx(key, lockValue, lockExpireTime))) {
				// An InterruptedException from this sleep is not caught, because only
				// JedisException is; it goes straight to the caller, as the signature declares.
				Thread.sleep(1);
			}
			return;
		}catch(JedisException ex){
			//如果是超时异常，则需要判断一次是否锁是否已经是自己加定
			  try{
				  // A failure of this single read is swallowed, so the caller sees the first
				  // exception rather than the second.
				  if(lockValue.equals(this.get(key))){
					  return;
				  }
			  }catch(Exception e){}
			// Reached when the key is missing, held under another value, or could not be read; the
			// original exception is what propagates.
			throw ex;
		}
	}
	
	/**
	 * Acquires with a deadline: lock0 does the waiting, and this method turns its answer into a
	 * normal return or an exception. A null or empty lockValue is refused with e15 before any
	 * command is sent.
	 */
	public void lock(String lockName,String lockValue,long expireTime,long timeout){
		if(lockValue != null && lockValue.length()!=0){
			String rs = lock0(lockName,lockValue,expireTime,timeout);
			// lock0 returns lockValue only on success. Example: lockValue "a" while "b" holds the
			// key past the timeout gives back "b", so e15; a key that vanished or could not be
			// read at the end gives null, so e4.
			if(!lockValue.equals(rs)){
				if(rs == null){
					throw new JedisDataException("errorCode:"+CacheServiceException.CacheServiceErrorInfo.e4.getErrorCode());
				}else{
					throw new JedisDataException("errorCode:"+CacheServiceException.CacheServiceErrorInfo.e15.getErrorCode());
				}
			}
		}else{
			throw new JedisDataException("errorCode:"+CacheServiceException.CacheServiceErrorInfo.e15.getErrorCode());
		}
	}
	
	/**
	 * Returns lockValue once acquired; otherwise it returns the last value read from the key when
	 * time runs out or the thread is interrupted, and that value may be null. The timeout is in
	 * wall-clock milliseconds from startTime and is checked only after a failed try, so a timeout
	 * of 0 still makes one full attempt.
	 */
	private String lock0(String lockName,String lockValue,long expireTime,long timeout){
		if(lockName == null){
			throw new JedisDataException("errorCode:"+CacheServiceException.CacheServiceErrorInfo.e15.getErrorCode());
		}
		String key = Constant.DEFAULT_LOCK_PRE+lockName;
		long startTime = System.currentTimeMillis();
		while(true){
			try{
				// SET with NX and PX answers "OK" only when the key did not exist and was created
				// with expireTime milliseconds to live.
				if("OK".equals(this.setpxnx(key, lockValue, expireTime))){
					return lockValue;
				}else{
					// If the key already holds this same lockValue, for example from an earlier
					// lock with that value, it counts as acquired again; the existing expiry is
					// left as it is, not renewed.
					String anObject = this.get(key);
					if(lockValue.equals(anObject)){
						return lockValue;
					}
					// The deadline check comes after the read, so the holder seen last is what
					// goes back to the caller.
					if( (System.currentTimeMillis()-startTime)>=timeout){
						return anObject;
					}
					// An InterruptedException from this sleep lands in the catch below.
					Thread.sleep(1);
				}
			}catch(Exception ex){
				// After an exception the key is read once more, so a set that reached the server
				// before the error still counts as acquired. A failure of this read is ignored; an
				// interrupt, or the timeout, ends the wait.
				String anObject = null;
				try{
					anObject = this.get(key);
					if(lockValue.equals(anObject)){
						return lockValue;
					}
				}catch(Exception e){}
				// Sleep clears the thread's interrupt flag when it throws, so setting it again
				// lets the caller still see the interrupt after lock0 gives up.
				if(ex instanceof InterruptedException){
					Thread.currentThread().interrupt();
					return anObject;
				}
				// Other exceptions go straight to the next try without sleeping, so a connection
				// that keeps failing is retried without a pause until the deadline.
				if( (System.currentTimeMillis()-startTime)>=timeout){
					return anObject;
				}
				
			}
		}
		
	}
	/**
	 * 解锁
	 * @param lockName
	 * @param lockValue
	 */
	public void unlock(String lockName,String lockValue) {
		// Deletes the lock only when it still holds lockValue, so one holder does not remove a
		// lock that has expired and been taken by someone else; the server compares and deletes
		// in one step.
		String key = Constant.DEFAULT_LOCK_PRE+lockName;
		// The key is built before this check; concatenating null does not throw, so a null
		// lockName still gets error e10 here.
		if(lockName == null){
			throw new JedisDataException("errorCode:"+CacheServiceException.CacheServiceErrorInfo.e10.getErrorCode()+"输入参数有误");
		}
		
		try{
			// A null lockValue sends nothing and returns quietly; no lock is deleted and no error
			// is raised.
			if(lockValue != null){
				this.eval(Constant.UNLOCK_SCRIPT, 1, key, lockValue);
			}
		}catch(JedisException ex){
			throw ex;
		}
	}
	
	/**
	 * Deletes the lock key whatever value it holds, so it also removes a lock taken by someone
	 * else. It retries without pause for as long as each failure's message contains "timed out";
	 * any other JedisException goes to the caller.
	 */
	public void forceunlock(String lockName) {
		while(true){
			try{
				// A missing key is not an error: DEL simply removes nothing, and the method
				// returns.
				this.del(Constant.DEFAULT_LOCK_PRE+lockName);
				return;
			}catch(JedisException ex){
				// Matching is on message text only, so a timeout reported with other wording is
				// rethrown rather than retried.
				if(ex.getMessage().indexOf("timed out")!=-1){
					continue;
				}else{
					throw ex;
				}
			}
		}
	}
	
	/**
	 * Sends the database index as a string through VersionClient, then takes the integer the
	 * server replies with as the current database. That number, not a parse of the argument, is
	 * what gets recorded on the client and returned.
	 */
	public Long select(String index) {
		  checkIsInMultiOrPipeline();
		  ((VersionClient) client).select(index);
		  long cur_Db = client.getIntegerReply();
		  client.setDb(cur_Db);
		  return cur_Db;
	}
	
	@Override
	@Deprecated
	public com.privevik.itrdc.cache.vjedis.jedis.ScanResult<String> scan(final int cursor, final ScanParams params) {
		// The socket timeout is lifted for the whole scan, and the finally block restores it even
		// when sending or reading throws.
		client.setTimeoutInfinite();
		try {
		    checkIsInMultiOrPipeline();
		    client.scan(cursor, params);
		    List<Object> result = client.getObjectMultiBulkReply();
		    // The reply is a two-element list: element 0 is the next cursor as text and element 1
		    // holds the keys of this batch. The cursor goes through Integer.parseInt, so it must
		    // fit in an int; "0" marks the end of the iteration.
		    int newcursor = Integer.parseInt(new String((byte[]) result.get(0)));
		    List<String> results = new ArrayList<String>();
		    List<byte[]> rawResults = (List<byte[]>) result.get(1);
		    // Each key is decoded with SafeEncoder; an empty batch gives an empty list, which
		    // still comes with a cursor to continue from.
		    for (byte[] bs : rawResults) {
		      results.add(SafeEncoder.encode(bs));
		    }
		    return new com.privevik.itrdc.cache.vjedis.jedis.ScanResult<String>(newcursor, results);
		} finally {
			client.rollbackTimeout();
		}
	}
	@Override
	public com.privevik.itrdc.cache.vjedis.jedis.ScanResult<String> scan(final String cursor, final ScanParams params) {
		client.setTimeoutInfinite();
		try {
		    checkIsInMultiOrPipeline();
		    client.scan(cursor, params);
		    List<Object> result = client.getObjectMultiBulkReply();
		    // Keeping the cursor as a String avoids the int range limit of the deprecated
		    // overload.
		    String newcursor = new String((byte[]) result.get(0));
		    List<String> results = new ArrayList<String>();
		    List<byte[]> rawResults = (List<byte[]>) result.get(1);
		    for (byte[] bs : rawResults) {
		      results.add(SafeEncoder.encode(bs));
		    }
		    return new com.privevik.itrdc.cache.vjedis.jedis.ScanResult<String>(newcursor, results);
		} finally {
			client.rollbackTimeout();
		}
	}
	@Override
	public com.privevik.itrdc.cache.vjedis.jedis.ScanResult<byte[]> scan(final byte[] cursor, final ScanParams params) {
		client.setTimeoutInfinite();
		try {
		    checkIsInMultiOrPipeline();
		    client.scan(cursor, params);
		    List<Object> result = client.getObjectMultiBulkReply();
		    // Neither the cursor nor the keys are decoded; the raw byte arrays from the reply are
		    // handed back as they arrived.
		    byte[] newcursor = (byte[]) result.get(0);

		    List<byte[]> rawResults = (List<byte[]>) result.get(1);
		    return new com.privevik.itrdc.cache.vjedis.jedis.ScanResult<byte[]>(newcursor, rawResults);
		} finally {
			client.rollbackTimeout();
		}
	}


	//------------------------------------------Vset 命令------------------------------------
	public String setpxnx(final String key, final String value, final long expiretime){
		return set(SafeEncoder.encode(key), SafeEncoder.encode(value),
		        SafeEncoder.encode("NX"), SafeEncoder.encode("PX"), expiretime);
	}
	
	/**
	 * Write commands like this one send the caller's version along with the value and read the
	 * reply with getOne, since the reply may be a plain status or a versioned list; getString
	 * handles both shapes.
	 */
	@Override
	public String vset(final String key, final String value,final long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vset(key, value,version);
		return getString(client.getOne());
	}

	/**
	 * Delegates to the byte[] vget and decodes the value with SafeEncoder, copying the version
	 * number unchanged; a null VersionResult passes through as null.
	 */
	@Override
	public VersionResult<String>  vget(String key) {
		checkIsInMultiOrPipeline();
		VersionResult<byte[]> res= vget(SafeEncoder.encode(key));
		if(res==null)
			return null;
		VersionResult<String> result = new VersionResult<String>();
		result.setValue(SafeEncoder.encode(res.getValue()));
		result.setVersion(res.getVersion());
		return result;
	}


	/**
	 * Read commands take the whole multi-bulk reply and let ListByteToVersionResult split it into
	 * a value and its version; ToLong parses the value as a number.
	 */
	@Override
	public VersionResult<Long> vstrlen(final String key) {
		checkIsInMultiOrPipeline();
		 ((VersionClient) client).vstrlen(SafeEncoder.encode(key));
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}
	
	/**
	 * The number is picked out by getaLong, whether the server sent a bare integer or a versioned
	 * list.
	 */
	@Override
	public Long vappend(final String key, final String value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vappend(SafeEncoder.encode(key), SafeEncoder.encode(value),version);

		return getaLong(client.getOne());
	}

	@Override
	public Long vdecrBy(final String key, final long decrement,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vdecrBy(SafeEncoder.encode(key), decrement,version);


		return getaLong(client.getOne());
	}

	@Override
	public Long vdecr(final String key,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vdecr(SafeEncoder.encode(key),version);

		return getaLong(client.getOne());
	}

	/**
	 * Offsets go to the server as given; the reply is split into text and version by
	 * ListByteToVersionResult.ToString.
	 */
	@Override
	public VersionResult<String> vgetrange(final String key, final long startOffset,
			final long endOffset) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vgetrange(SafeEncoder.encode(key), startOffset, endOffset);

		return ListByteToVersionResult.ToString(client.getBinaryMultiBulkReply());
	}



	@Override
	public VersionResult<String> vgetSet(final String key, final String value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vgetSet(SafeEncoder.encode(key), SafeEncoder.encode(value),version);

		return ListByteToVersionResult.ToString(client.getBinaryMultiBulkReply());
	}

	@Override
	public Long vincr(final String key,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vincr(SafeEncoder.encode(key),version);

		return getaLong(client.getOne());
	}

	@Override
	public Long vincrBy(final String key, final long increment,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vincrBy(SafeEncoder.encode(key), increment,version);

		return getaLong(client.getOne());
	}

	@Override
	public String vsetex(final String key, final int seconds, final String value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vsetex(SafeEncoder.encode(key), seconds,  SafeEncoder.encode(value),version);

		return getString(client.getOne());
	}

	/**
	 * If the reply is a versioned list, getaLong keeps only the value and drops the version, so
	 * the caller never sees a version from this write.
	 */
	@Override
	public Long vsetnx(final String key, final String value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vsetnx(SafeEncoder.encode(key),  SafeEncoder.encode(value),version);

		return getaLong(client.getOne());
	}

	@Override
	public Long vsetrange(String key, long offset, String value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vsetrange(SafeEncoder.encode(key), offset, SafeEncoder.encode(value),version);

		return getaLong(client.getOne());
	}
	// ------------------------------List-------------------------

	@Override
	public VersionResult<String> vlindex(final String key, final long index) {
		// Reads take no version argument; the version comes back inside the reply, next to the
		// element at index.
		checkIsInMultiOrPipeline();
		((VersionClient) client).vlindex(SafeEncoder.encode(key), index);

		return ListByteToVersionResult.ToString(client.getBinaryMultiBulkReply());
	}

	@Override
	public Long vlinsert(final String key, final BinaryClient.LIST_POSITION where,
			final String pivot, final String value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vlinsert(SafeEncoder.encode(key), where, SafeEncoder.encode(pivot),SafeEncoder.encode(value),version);

		return getaLong(client.getOne());
	}

	@Override
	public VersionResult<Long> vllen(final String key) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vllen(SafeEncoder.encode(key));
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}

	/**
	 * The popped element is decoded to a String through getString, while the String-key vrpop
	 * below returns raw bytes through getBytes.
	 */
	@Override
	public String vlpop(final String key,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vlpop(SafeEncoder.encode(key),version);

		return getString(client.getOne());
	}


	/**
	 * All values are encoded in one go with SafeEncoder.encodeMany and sent after the version, in
	 * the order given.
	 */
	@Override
	public Long vlpush(final String key,  long version,final String... values) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vlpush(SafeEncoder.encode(key), version,SafeEncoder.encodeMany(values));

		return getaLong(client.getOne());
	}

	@Override
	public Long vlpushx(final String key, long version,final String... values) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vlpushx(SafeEncoder.encode(key), version,SafeEncoder.encodeMany(values));

		return getaLong(client.getOne());
	}

	@Override
	public VersionResult<List<byte[]>> vlrange(final String key, final long start,
			final long end) {
		// Even with a String key, the elements come back undecoded as byte arrays.
		checkIsInMultiOrPipeline();
		((VersionClient) client).vlrange(SafeEncoder.encode(key), start, end);

		return ListByteToVersionResult.ToListBytes(client.getBinaryMultiBulkReply());
	}

	@Override
	public Long vlrem(final String key, final long count, final String value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vlrem(SafeEncoder.encode(key), count, SafeEncoder.encode(value),version);

		return getaLong(client.getOne());
	}

	@Override
	public String vlset(final String key, final long index, final String value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vlset(SafeEncoder.encode(key), index, SafeEncoder.encode(value),version);

		return getString(client.getOne());
	}

	@Override
	public String vltrim(final String key, final long start, final long end,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vltrim(SafeEncoder.encode(key), start, end,version);

		return getString(client.getOne());
	}

	/**
	 * Returns the raw bytes of the popped element, or null when getBytes finds a null reply.
	 */
	@Override
	public byte[] vrpop(final String key,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vrpop(SafeEncoder.encode(key),version);

		return getBytes(client.getOne());
	}

	@Override
	public Long vrpush(final String key, long version, final String... vals) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vrpush(SafeEncoder.encode(key), version,SafeEncoder.encodeMany(vals));

		return getaLong(client.getOne());
	}

	/**
	 * Takes exactly one value, unlike the byte[] overload of vrpushx, which accepts several.
	 */
	@Override
	public Long vrpushx(final String key, long version,final String string) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vrpushx(SafeEncoder.encode(key), version,SafeEncoder.encode(string));

		return getaLong(client.getOne());
	}

	/***************************** HASH******************************************************/
	
	
	@Override
	public Long vhdel(final String key, long version,final String... fields) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vhdel(SafeEncoder.encode(key),version, SafeEncoder.encodeMany(fields));
		
		return getaLong(client.getOne());
	}

	@Override
	public VersionResult<Long> vhexists(final String key, final String field) {
		checkIsInMultiOrPipeline();
		((VersionClient) client).vhexists(SafeEncoder.encode(key), SafeEncoder.encode(field));
		
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}

	@Override
	public VersionResult<String> vhget(String key, String field) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vhget(SafeEncoder.encode(key), SafeEncoder.encode(field));
		
		return ListByteToVersionResult.ToString(client.getBinaryMultiBulkReply());
	}
	
	@Override
	public VersionResult<byte[]> vhget(String key, byte[] field) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vhget(SafeEncoder.encode(key), field);
		
		return ListByteToVersionResult.Tobytes(client.getBinaryMultiBulkReply());
	}

	@Override
	public VersionResult<Map<String, String>> vhgetAll(final String key) {
		// Converts the binary map built by ToMapBytes into Strings and copies the version; a null
		// result from ToMapBytes is passed back as null.
		checkIsInMultiOrPipeline();
		((VersionClient)client).vhgetAll(SafeEncoder.encode(key));
		
		List<byte[]> lst= client.getBinaryMultiBulkReply();
		VersionResult<Map<byte[], byte[]>> res=ListByteToVersionResult.ToMapBytes(lst);
		if(res==null)
			return null;
		else{
			VersionResult<Map<String, String>> result = new VersionResult<Map<String, String>>();
			Map<String, String> strMap = new HashMap<String, String>();
			// byte[] keys in a HashMap compare by identity, so this lookup works only because it
			// uses the very arrays taken from keySet.
			for (byte[] b : res.getValue().keySet()) {
				strMap.put(SafeEncoder.encode(b),
						SafeEncoder.encode(res.getValue().get(b)));
			}
			result.setValue(strMap);
			result.setVersion(res.getVersion());

			return result;
		}
	}

	/**
	 * Returns the map exactly as ToMapBytes builds it; looking up a field needs the same array
	 * instance from keySet, since arrays hash by identity.
	 */
	@Override
	public VersionResult<Map<byte[], byte[]>> vhgetAll(final byte[] key) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vhgetAll(key);
		
		return ListByteToVersionResult.ToMapBytes(client.getBinaryMultiBulkReply());
	}



	/**
	 * Binary form of vset: key and value are sent without encoding, and the status reply is
	 * decoded by getString.
	 */
	@Override
	public String vset(byte[] key, byte[] value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vset(key, value,version);
		
		return getString(client.getOne());
	}
	
	@Override
	public VersionResult<byte[]> vget(final byte[] key) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vget(key);
		
		return ListByteToVersionResult.Tobytes(client.getBinaryMultiBulkReply());
	}

	/**
	 * Returns the existence answer as a count parsed by ToLong, wrapped together with the key's
	 * version.
	 */
	@Override
	public VersionResult<Long> vexists(final byte[] key) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vexists(key);
		
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}

	@Override
	public Long vpersist(byte[] key,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vpersist(key,version);
		
		return getaLong(client.getOne());
	}

	@Override
	public VersionResult<String> vtype(byte[] key) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vtype(key);
		
		return ListByteToVersionResult.ToString(client.getBinaryMultiBulkReply());
	}

	@Override
	public Long vexpire(final byte[] key, final int seconds,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vexpire(key, seconds,version);
		
		return getaLong(client.getOne());
	}

	@Override
	public VersionResult<Long> vexists(String key) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vexists(SafeEncoder.encode(key));
		
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}
	@Override
	public Long vdel(String key,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vdel(SafeEncoder.encode(key),version);
		
		return getaLong(client.getOne());
	}
	
	@Override
	public VersionResult<String> vtype(String key) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vtype(SafeEncoder.encode(key));
		
		return ListByteToVersionResult.ToString(client.getBinaryMultiBulkReply());
	}

	@Override
	public String vrename(String ortag, String newtag,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vrename(SafeEncoder.encode(ortag), SafeEncoder.encode(newtag),version);
		
		return getString(client.getOne());
	}

	@Override
	public Long vrenamenx(String oldkey, String newkey,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vrenamenx(SafeEncoder.encode(oldkey), SafeEncoder.encode(newkey),version);
		
		return getaLong(client.getOne());
	}

	@Override
	public Long vexpire(String key, int seconds,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vexpire(SafeEncoder.encode(key), seconds,version);
		
		return getaLong(client.getOne());
	}
	@Override
	public Long vpersist(String key,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vpersist(SafeEncoder.encode(key),version);
		
		return getaLong(client.getOne());
	}
	@Override
	public VersionResult<Long> vttl(String key){
		checkIsInMultiOrPipeline();
		((VersionClient)client).vttl(SafeEncoder.encode(key));
		
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}
	/**
	 * Here the key goes to VersionClient as a String, where most String-key methods encode it with
	 * SafeEncoder first; its encoding is then up to VersionClient's String overload.
	 */
	@Override
	public Long  vpexpire(String key, long milliseconds,long version){
		checkIsInMultiOrPipeline();
		((VersionClient)client).vpexpire(key, milliseconds,version);
		
		return getaLong(client.getOne());
	}
	@Override
	public VersionResult<Long> vpttl(String key){
		checkIsInMultiOrPipeline();
		((VersionClient)client).vpttl(SafeEncoder.encode(key));
		
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}
	/**
	 * Returns only the key's version number, read through getaLong; no value comes with it.
	 */
	@Override
	public Long  version(String key){
		checkIsInMultiOrPipeline();
		((VersionClient)client).version(SafeEncoder.encode(key));
		
		return getaLong(client.getOne());
	}
	@Override
	public Long  vpexpire(byte[] key, long milliseconds,long version){
		checkIsInMultiOrPipeline();
		((VersionClient)client).vpexpire(key, milliseconds,version);
		
		return getaLong(client.getOne());
	}
	@Override
	public VersionResult<Long> vttl(byte[] key){
		checkIsInMultiOrPipeline();
		((VersionClient)client).vttl(key);
		
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}	
	
	@Override
	public VersionResult<Long> vpttl(byte[] key){
		checkIsInMultiOrPipeline();
		((VersionClient)client).vpttl(key);
		
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}	
	
	@Override
	public Long vsetrange(byte[] key, long offset, byte[] value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vsetrange(key, offset, value,version);

		return getaLong(client.getOne());
	}
	@Override
	public VersionResult<byte[]> vgetrange(byte[] key, long startOffset, long endOffset) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vgetrange(key, startOffset, endOffset);
		
		return ListByteToVersionResult.Tobytes(client.getBinaryMultiBulkReply());
	}
	@Override
	public VersionResult<byte[]> vgetSet(byte[] key, byte[] value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vgetSet(key, value,version);
		
		return ListByteToVersionResult.Tobytes(client.getBinaryMultiBulkReply());
	}
	@Override
	public Long vsetnx(byte[] key, byte[] value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vsetnx(key,value,version);
		
		return getaLong(client.getOne());
	}
	
	@Override
	public String vsetex(byte[] key, int seconds, byte[] value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vsetex(key, seconds, value,version);
		
		return getString(client.getOne());
	}
	
	@Override
	public Long vdecr(byte[] key,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vdecr(key,version);
		
		return getaLong(client.getOne());
	}
	
	@Override
	public Long vdecrBy(byte[] key, long integer,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vdecrBy(key, integer,version);
		
		return getaLong(client.getOne());
	}

	@Override
	public Long vincr(byte[] key,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vincr(key,version);
		
		return getaLong(client.getOne());
	}
	
	@Override
	public Long vincrBy(byte[] key, long integer,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vincrBy(key, integer,version);
		
		return getaLong(client.getOne());
	}

	@Override
	public Long vappend(byte[] key, byte[] value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vappend(key, value,version);
		
		return getaLong(client.getOne());
	}

	/**
	 * Field, value and version go out unencoded since they are already bytes; the integer reply
	 * passes through getaLong.
	 */
	@Override
	public Long vhset(byte[] key, byte[] field, byte[] value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vhset(key, field, value,version);
		
		return getaLong(client.getOne());

	}

	@Override
	public VersionResult<byte[]> vhget(byte[] key, byte[] field) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vhget(key, field);
        
		return ListByteToVersionResult.Tobytes(client.getBinaryMultiBulkReply());
	}

	@Override
	public Long vhsetnx(byte[] key, byte[] field, byte[] value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vhsetnx(key, field, value,version);
		
		return getaLong(client.getOne());
	}

	/**
	 * The map is handed to VersionClient as is; a HashMap with byte[] keys keeps two entries apart
	 * even when their bytes are equal.
	 */
	@Override
	public String vhmset(byte[] key, Map<byte[], byte[]> hash,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vhmset(key, hash,version);
		return getString(client.getOne());
	}

	@Override
	public VersionResult<List<byte[]>> vhmget(byte[] key, byte[]... fields) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vhmget(key, fields);
		return ListByteToVersionResult.ToListBytes(client.getBinaryMultiBulkReply());
	}
	@Override
	public Long vhdel(final byte[] key,long version , final byte[]... field) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vhdel(key,version, field);
		
		return getaLong(client.getOne());
	}


	@Override
	public VersionResult<Long> vhlen(byte[] key) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vhlen(key);
		
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}

	@Override
	public VersionResult<Set<byte[]>> vhkeys(byte[] key) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vhkeys(key);
		
		return ListByteToVersionResult.ToSetBytes(client.getBinaryMultiBulkReply());
	}

	@Override
	public VersionResult<List<byte[]>> vhvals(byte[] key) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vhvals(key);
		
		return ListByteToVersionResult.ToListBytes(client.getBinaryMultiBulkReply());
	}

	@Override
	public Long vrpush(byte[] key, long version,byte[]... args) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vrpush(key, version,args);
		
		return getaLong(client.getOne());
	}

	@Override
	public Long vlpush(byte[] key, long version,byte[]... args) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vlpush(key, version,args);
		
		return getaLong(client.getOne());
	}
	@Override
	public VersionResult<Long> vllen(byte[] key) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vllen(key);
		
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}

	@Override
	public VersionResult<List<byte[]>> vlrange(byte[] key, long start, long end) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vlrange(key, start, end);
		
		return ListByteToVersionResult.ToListBytes(client.getBinaryMultiBulkReply());
	}

	@Override
	public String vltrim(byte[] key, long start, long end,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vltrim(key, start, end,version);
		
		return getString(client.getOne());
	}

	@Override
	public VersionResult<byte[]> vlindex(byte[] key, long index) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vlindex(key, index);
		
		return ListByteToVersionResult.Tobytes(client.getBinaryMultiBulkReply());
	}

	@Override
	public String vlset(byte[] key, long index, byte[] value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vlset(key, index, value,version);
		
		return getString(client.getOne());
	}

	@Override
	public Long vlrem(byte[] key, long count, byte[] value,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vlrem(key, count, value,version);
		
		return getaLong(client.getOne());
	}

	@Override
	public byte[] vlpop(byte[] key,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vlpop(key,version);
		
		return getBytes(client.getOne());
	}

	@Override
	public byte[] vrpop(byte[] key,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vrpop(key,version);
		
		return getBytes(client.getOne());
	}

	@Override
	public Long vsadd(byte[] key,long version, byte[]... member) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vsadd(key,version, member);
		
		return getaLong(client.getOne());
	}

	@Override
	public VersionResult<Set<byte[]>> vsmembers(byte[] key) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vsmembers(key);
		
		return ListByteToVersionResult.ToSetBytes(client.getBinaryMultiBulkReply());
	}

	@Override
	public Long vsrem(byte[] key, long version,byte[]... member) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vsrem(key, version,member);
		
		return getaLong(client.getOne());
	}

	@Override
	public VersionResult<Long> vscard(byte[] key){
		checkIsInMultiOrPipeline();
		((VersionClient)client).vscard(key);
		
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}
	@Override
	public VersionResult<Boolean> vsismember(byte[] key, byte[] member){
		checkIsInMultiOrPipeline();
		((VersionClient)client).vsismember(key, member);
		
		return ListByteToVersionResult.ToBoolean(client.getBinaryMultiBulkReply());
	}
	@Override
	public VersionResult<Long> vstrlen(byte[] key){
		checkIsInMultiOrPipeline();
		((VersionClient)client).vstrlen(key);
		
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}
	@Override
	public Long   vzadd(byte[] key, double score, byte[] member,long version){
		checkIsInMultiOrPipeline();
		((VersionClient)client).vzadd(key, score, member,version);
		
		return getaLong(client.getOne());
	}
	@Override
	public Long   vzadd(final byte[] key, final Map<byte[], Double> scoreMembers,long version){
		checkIsInMultiOrPipeline();
		((VersionClient)client).vzadd(key, scoreMembers,version);
		
		return getaLong(client.getOne());
	}
	
	@Override
	public VersionResult<Set<byte[]>> vzrange(byte[] key, long start, long end) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vzrange(key, start, end);
		
		return ListByteToVersionResult.ToSetBytes(client.getBinaryMultiBulkReply());
	}
	
	@Override
	public Long vzrem(byte[] key,long version, byte[]... member) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vzrem(key,version, member);
		
		return getaLong(client.getOne());
	}

	/**
	 * The new score comes back as text and is parsed with Double.valueOf, so "3.5" becomes 3.5; a
	 * versioned reply loses its version in getString.
	 */
	@Override
	public Double vzincrby(byte[] key, double score, byte[] member ,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vzincrby(key, score, member,version);
		
		String newscore = getString(client.getOne());
		return Double.valueOf(newscore);
	}
	/**
	 * ToSetTuple builds member-and-score tuples from the flat reply.
	 */
	@Override
	public VersionResult<Set<Tuple>> vzrangeWithScores(byte[] key, long start, long end) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vzrangeWithScores(key, start, end);
		
		return ListByteToVersionResult.ToSetTuple(client.getBinaryMultiBulkReply());
	}
	
	@Override
	public VersionResult<Long> vzcard(byte[] key) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vzcard(key);
		
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}
	
	@Override
	public VersionResult<Double> vzscore(byte[] key, byte[] member) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vzscore(key, member);
		
		return ListByteToVersionResult.ToDouble(client.getBinaryMultiBulkReply());
	}
	
	@Override
	public VersionResult<Long> vzcount(byte[] key, double min, double max) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vzcount(key, min,  max);
		
		return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
	}
	
	@Override
	public VersionResult<Set<byte[]>> vzrangeByScore(byte[] key, double min, double max) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vzrangeByScore(key, min, max);
		// Without offset and count, every member whose score lies between min and max is
		// requested.
		return ListByteToVersionResult.ToSetBytes(client.getBinaryMultiBulkReply());
	}

	/**
	 * offset and count page through the score range; for example offset 10 and count 5 ask for the
	 * eleventh to fifteenth matches.
	 */
	@Override
	public VersionResult<Set<byte[]>> vzrangeByScore(byte[] key, double min, double max, int offset, int count) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vzrangeByScore(key, min, max,offset, count);
		
		return ListByteToVersionResult.ToSetBytes(client.getBinaryMultiBulkReply());
	}
	
	@Override
	public VersionResult<Set<Tuple>> vzrangeByScoreWithScores(byte[] key, double min, double max) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vzrangeByScoreWithScores(key, min, max);
		
		return ListByteToVersionResult.ToSetTuple(client.getBinaryMultiBulkReply());
	}

	@Override
	public VersionResult<Set<Tuple>> vzrangeByScoreWithScores(byte[] key, double min, double max, int offset, int count) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vzrangeByScoreWithScores(key, min, max,offset, count);
		
		return ListByteToVersionResult.ToSetTuple(client.getBinaryMultiBulkReply());
	}

	@Override
	public Long vlpushx(byte[] key, long version,byte[]... arg) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vlpushx(key, version,arg);
		
		return getaLong(client.getOne());
	}

	@Override
	public Long vrpushx(byte[] key, long version,byte[]... arg) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vrpushx(key, version,arg);
		
		return getaLong(client.getOne());
	}
	@Override
	public Long vdel(byte[] key,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vdel(key,version);
		
		return getaLong(client.getOne());
	}

	/**
	 * Iterates a hash with the plain hscan command rather than a versioned one, so the result
	 * carries no version. This overload sends default ScanParams, and unlike scan above it leaves
	 * the socket timeout at its normal value.
	 */
	@Override
	public ScanResult<Map.Entry<byte[], byte[]>> vhscan(final byte[] key, final byte[] cursor) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).hscan(key, cursor, new ScanParams());
		List<Object> result = client.getObjectMultiBulkReply();
		// Element 0 of the reply is the next cursor, kept as raw bytes; element 1 is the flat list
		// of fields and values.
		byte[] newcursor = (byte[]) result.get(0);
		List<Map.Entry<byte[], byte[]>> results = new ArrayList<Map.Entry<byte[], byte[]>>();
		List<byte[]> rawResults = (List<byte[]>) result.get(1);
		Iterator<byte[]> iterator = rawResults.iterator();
		// the reply alternates field and value
		while (iterator.hasNext()) {
			// Each pass consumes two items, so a list of four arrays becomes two entries; an odd
			// count would make the second next() throw NoSuchElementException.
			ScanEntry entry = new ScanEntry(iterator.next(), iterator.next());
			results.add(entry);
		}
		com.privevik.itrdc.cache.vjedis.jedis.ScanResult<Map.Entry<byte[], byte[]>> res = new com.privevik.itrdc.cache.vjedis.jedis.ScanResult<Map.Entry<byte[], byte[]>>(newcursor,
				results);
		// The ScanResult from the jedis package is wrapped in ScanResultImpl, the type this method
		// returns.
		return new ScanResultImpl<Map.Entry<byte[], byte[]>>(res);
	}

	/**
	 * Same as the two-argument vhscan, except that the caller's ScanParams, such as a match
	 * pattern or count, are sent with the command.
	 */
	@Override
	public ScanResult<Map.Entry<byte[], byte[]>> vhscan(final byte[] key, final byte[] cursor, ScanParams params) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).hscan(key, cursor, params);
		List<Object> result = client.getObjectMultiBulkReply();
		byte[] newcursor = (byte[]) result.get(0);
		List<Map.Entry<byte[], byte[]>> results = new ArrayList<Map.Entry<byte[], byte[]>>();
		List<byte[]> rawResults = (List<byte[]>) result.get(1);
		Iterator<byte[]> iterator = rawResults.iterator();
		while (iterator.hasNext()) {
			ScanEntry entry = new ScanEntry(iterator.next(), iterator.next());
			results.add(entry);
		}
		com.privevik.itrdc.cache.vjedis.jedis.ScanResult<Map.Entry<byte[], byte[]>> res = new com.privevik.itrdc.cache.vjedis.jedis.ScanResult<Map.Entry<byte[], byte[]>>(newcursor,
				results);
		return new ScanResultImpl<Map.Entry<byte[], byte[]>>(res);
	}
	
	@Override
	public String vrename(byte[] oldkey, byte[] newkey,long version) {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vrename(oldkey, newkey,version);
		
		return getString(client.getOne());
	}
	
	@Override
	public Long vrenamenx(byte[] oldkey, byte[] newkey,long version)  {
		checkIsInMultiOrPipeline();
		((VersionClient)client).vrenamenx(oldkey, newkey,version);
		
		return getaLong(client.getOne());
	}
		
		@Override
		public Long vhincrBy(final String key, final String field,final long value,long version){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vhincrBy(SafeEncoder.encode(key), SafeEncoder.encode(field), value,version);
			
			return getaLong(client.getOne());
		}
		
		/**
		 * ToSetString decodes each returned field name into a set of Strings.
		 */
		@Override
		public VersionResult<Set<String>> vhkeys(final String key) {
			checkIsInMultiOrPipeline();
			((VersionClient)client).vhkeys(SafeEncoder.encode(key));
			
			return ListByteToVersionResult.ToSetString(client.getBinaryMultiBulkReply());
		}
		
		@Override
		public VersionResult<Long> vhlen(final String key) {
			checkIsInMultiOrPipeline();
			((VersionClient)client).vhlen(SafeEncoder.encode(key));
			
			return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
		}
	
		/**
		 * Mixed form: the String key is encoded here, while the fields are already bytes and go
		 * out untouched; the values come back undecoded.
		 */
		@Override
		public VersionResult<List<byte[]>> vhmget(String key,byte[]...fields){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vhmget(SafeEncoder.encode(key), fields);
			
			return ListByteToVersionResult.ToListBytes(client.getBinaryMultiBulkReply());
		}
		/**
		 * Fields and values are both Strings here; ToListString decodes each returned value.
		 */
		@Override
		public VersionResult<List<String>>vhmget(String key,String... fields){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vhmget(SafeEncoder.encode(key), SafeEncoder.encodeMany(fields));
			
			return ListByteToVersionResult.ToListString(client.getBinaryMultiBulkReply());
		}
		
		@Override
		public String vhmset(String key,Map<String,String> hash,long version){
			// Converts the String map to bytes and reuses the binary vhmset; that nested call
			// checks the transaction state a second time.
			checkIsInMultiOrPipeline();
			Map<byte[], byte[]> bytehash = new HashMap<byte[], byte[]>();
			// Each String key gets a fresh byte array, so the byte-keyed map has one entry per
			// entry of hash; a null hash throws here before anything is sent.
			for (String s : hash.keySet()) {
				 bytehash.put(SafeEncoder.encode(s),SafeEncoder.encode(hash.get(s)));
			}
			return this.vhmset(SafeEncoder.encode(key), bytehash,version);
		}
		@Override
		public Long vhset(String key, String field, String value,long version){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vhset(SafeEncoder.encode(key), SafeEncoder.encode(field), SafeEncoder.encode(value),version);
			
			return getaLong(client.getOne());
		}
	
		@Override
		public Long vhsetnx(String key, String field, String value,long version){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vhsetnx(SafeEncoder.encode(key), SafeEncoder.encode(field), SafeEncoder.encode(value),version);
			
			return getaLong(client.getOne());
		}
	
		@Override
		public VersionResult<List<String>> vhvals(final String key){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vhvals(SafeEncoder.encode(key));
			
			return ListByteToVersionResult.ToListString(client.getBinaryMultiBulkReply());
		}
		
		@Override
		public ScanResult<Map.Entry<byte[], byte[]>> vhscan(String key, String cursor){
			// String form of vhscan: the cursor string is encoded to bytes before sending, and the
			// next cursor comes back as raw bytes.
			checkIsInMultiOrPipeline();
			((VersionClient)client).hscan(SafeEncoder.encode(key), SafeEncoder.encode(cursor), new ScanParams());
			List<Object> result = client.getObjectMultiBulkReply();
			byte[] newcursor = (byte[]) result.get(0);
			List<Map.Entry<byte[], byte[]>> results = new ArrayList<Map.Entry<byte[], byte[]>>();
			List<byte[]> rawResults = (List<byte[]>) result.get(1);
			Iterator<byte[]> iterator = rawResults.iterator();
			while (iterator.hasNext()) {
				ScanEntry entry = new ScanEntry(iterator.next(), iterator.next());
				results.add(entry);
			}
			com.privevik.itrdc.cache.vjedis.jedis.ScanResult<Map.Entry<byte[], byte[]>> res = new com.privevik.itrdc.cache.vjedis.jedis.ScanResult<Map.Entry<byte[], byte[]>>(newcursor,
					results);
			return new ScanResultImpl<Map.Entry<byte[], byte[]>>(res);
		}
		@Override
		public ScanResult<Map.Entry<byte[], byte[]>> vhscan(String key, String cursor, ScanParams params){
			// Like the String vhscan above, but forwards the caller's ScanParams.
			checkIsInMultiOrPipeline();
			((VersionClient)client).hscan(SafeEncoder.encode(key), SafeEncoder.encode(cursor), params);
			List<Object> result = client.getObjectMultiBulkReply();
			byte[] newcursor = (byte[]) result.get(0);
			List<Map.Entry<byte[], byte[]>> results = new ArrayList<Map.Entry<byte[], byte[]>>();
			List<byte[]> rawResults = (List<byte[]>) result.get(1);
			Iterator<byte[]> iterator = rawResults.iterator();
			while (iterator.hasNext()) {
				ScanEntry entry = new ScanEntry(iterator.next(), iterator.next());
				results.add(entry);
			}
			com.privevik.itrdc.cache.vjedis.jedis.ScanResult<Map.Entry<byte[], byte[]>> res = new com.privevik.itrdc.cache.vjedis.jedis.ScanResult<Map.Entry<byte[], byte[]>>(newcursor,
					results);
			return new ScanResultImpl<Map.Entry<byte[], byte[]>>(res);
		}
		@Override
		public Long vsadd(final String key,long version, final String... members) {
			checkIsInMultiOrPipeline();
			((VersionClient)client).vsadd(SafeEncoder.encode(key),version, SafeEncoder.encodeMany(members));
			
			return getaLong(client.getOne());
		}
	
		@Override
		public VersionResult<Long> vscard(final String key){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vscard(SafeEncoder.encode(key));
			
			return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
		}
		@Override
		public VersionResult<Boolean> vsismember(final String key, final String member){
			// ToBoolean turns the membership reply into a Boolean next to the version.
			checkIsInMultiOrPipeline();
			((VersionClient)client).vsismember(SafeEncoder.encode(key), SafeEncoder.encode(member));
			
			return ListByteToVersionResult.ToBoolean(client.getBinaryMultiBulkReply());
		}
	
		@Override
		public VersionResult<Set<String>> vsmembers(final String key) {
			checkIsInMultiOrPipeline();
			((VersionClient)client).vsmembers(SafeEncoder.encode(key));
			
			return ListByteToVersionResult.ToSetString(client.getBinaryMultiBulkReply());
		}
	
		@Override
		public Long vsrem(final String key,long version, final String... members) {
			checkIsInMultiOrPipeline();
			((VersionClient)client).vsrem(SafeEncoder.encode(key),version, SafeEncoder.encodeMany(members));
			
			return getaLong(client.getOne());
		}
		
		@Override
		public Long vzadd(final String key, double score, String member,long version){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzadd(SafeEncoder.encode(key), score, SafeEncoder.encode(member),version);
			
			return getaLong(client.getOne());
		}
		@Override
		public Long vzadd(final String key, final Map<String, Double> scoreMembers,long version){
			checkIsInMultiOrPipeline();
			Map<byte[], Double> byteMembers =new HashMap<byte[], Double>();
			// A null or empty map is refused with error e9 before any command is sent.
			if(scoreMembers==null || scoreMembers.size()==0){
				throw  new CacheServiceException(CacheServiceException.CacheServiceErrorInfo.e9.name(),"ZAdd.getParam");
			}
			// For example {"a":1.0} becomes {bytes of "a":1.0}.
			for (String member : scoreMembers.keySet()) {
				byteMembers.put(SafeEncoder.encode(member), scoreMembers.get(member));
			}
			((VersionClient)client).vzadd(SafeEncoder.encode(key), byteMembers,version);
			
			return getaLong(client.getOne());
		}
	
		@Override
		public VersionResult<Long> vzcard(final String key){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzcard(SafeEncoder.encode(key));
			
			return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
		}
		@Override
		public VersionResult<Long> vzcount(final String key, double min, double max){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzcount(SafeEncoder.encode(key), min,  max);
			
			return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
		}
		
		/**
		 * Same parse as the byte[] vzincrby, but the Double from valueOf is unboxed into a
		 * primitive double.
		 */
		@Override
		public double vzincrby(final String key, final double score, final String member,final long version){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzincrby(SafeEncoder.encode(key), score, SafeEncoder.encode(member),version);
			
			String newscore = getString(client.getOne());
			return Double.valueOf(newscore);
		}
		
		@Override
		public VersionResult<Set<String>> vzrange(final String key, final long start,final long end){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzrange(SafeEncoder.encode(key), start, end);
			
			return ListByteToVersionResult.ToSetString(client.getBinaryMultiBulkReply());
		}
		@Override
		public VersionResult<Set<Tuple>> vzrangeWithScores(String key, long start, long end) {
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzrangeWithScores(SafeEncoder.encode(key), start, end);
			
			return ListByteToVersionResult.ToSetTuple(client.getBinaryMultiBulkReply());
		}
	
		@Override
		public VersionResult<Set<String>> vzrangeByScore(final String key, final double min, final double max){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzrangeByScore(SafeEncoder.encode(key), min, max);
			return ListByteToVersionResult.ToSetString(client.getBinaryMultiBulkReply());
		}
		
		@Override
		public VersionResult<Set<String>> vzrangeByScore(final String key, final double min, final double max, int offset, int count){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzrangeByScore(SafeEncoder.encode(key), min, max,offset, count);
			
			return ListByteToVersionResult.ToSetString(client.getBinaryMultiBulkReply());
		}
	
		@Override
		public VersionResult<Set<Tuple>> vzrangeByScoreWithScores(final String key, final double min, final double max){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzrangeByScoreWithScores(SafeEncoder.encode(key), min, max);
			
			return ListByteToVersionResult.ToSetTuple(client.getBinaryMultiBulkReply());
		}
		
		@Override
		public VersionResult<Set<Tuple>> vzrangeByScoreWithScores(final String key, final double min, final double max,final int offset, final int count){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzrangeByScoreWithScores(SafeEncoder.encode(key), min, max,offset, count);
			
			return ListByteToVersionResult.ToSetTuple(client.getBinaryMultiBulkReply());
		}
	
		@Override
		public Long vzrem(final String key, long version,final String... members){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzrem(SafeEncoder.encode(key),version, SafeEncoder.encodeMany(members));
			
			return getaLong(client.getOne());
		}
	
		@Override
		public VersionResult<Double> vzscore(final String key, final String member){
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzscore(SafeEncoder.encode(key), SafeEncoder.encode(member));
			
			return ListByteToVersionResult.ToDouble(client.getBinaryMultiBulkReply());
		}
		
		/**
		 * Rank bounds go to the server unchanged along with the version; the integer reply comes
		 * back through getaLong.
		 */
		@Override
		public Long vzremrangeByRank(String key, long start, long end,long version) {
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzremrangeByRank(SafeEncoder.encode(key), start, end,version);
			
			return getaLong(client.getOne());
		}
		
		/**
		 * Score bounds are long here, so fractional scores cannot be given as limits.
		 */
		@Override
		public Long vzremrangeByScore(String key, long start, long end,long version) {
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzremrangeByScore(SafeEncoder.encode(key), start, end,version);
			
			return getaLong(client.getOne());
		}
	
		/**
		 * Values come back as raw byte arrays even though key and fields are Strings.
		 */
		@Override
		public VersionResult<List<byte[]>> vhmgetBytes(final String key, final String[] fields) {
			checkIsInMultiOrPipeline();
			((VersionClient) client).vhmgetBytes(SafeEncoder.encode(key), SafeEncoder.encodeMany(fields));
			return ListByteToVersionResult.ToListBytes(client.getBinaryMultiBulkReply());
		}
	
		@Override
		public Long vhincrBy(final byte[] key, final byte[] field,final long value,long version) {
			checkIsInMultiOrPipeline();
			((VersionClient) client).vhincrBy(key, field, value,version);
			return getaLong(client.getOne());
		}
	
		@Override
		public VersionResult<Long> vhexists(final byte[] key, final byte[] field) {
			checkIsInMultiOrPipeline();
			((VersionClient)client).vhexists(key, field);
			
			return ListByteToVersionResult.ToLong(client.getBinaryMultiBulkReply());
		}
	
		@Override
		public Long vzremrangeByScore(final byte[] key, final long start, final long end,long version) {
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzremrangeByScore(key, start, end,version);
			
			return getaLong(client.getOne());
		}
	
		@Override
		public Long vlinsert(final byte[] key, final BinaryClient.LIST_POSITION where,
				final byte[] pivot, final byte[] value,long version) {
			checkIsInMultiOrPipeline();
			((VersionClient)client).vlinsert(key, where, pivot, value,version);
			
			return getaLong(client.getOne());
		}
	
		@Override
		public Long vzremrangeByRank(final byte[] key, final long start, final long end,long version) {
			checkIsInMultiOrPipeline();
			((VersionClient)client).vzremrangeByRank(key, start, end,version);
			
			return getaLong(client.getOne());
		}
	
		@Override
		public VersionResult<List<byte[]>> vhmgetBytes(final byte[] key, final byte[][] fields) {
			checkIsInMultiOrPipeline();
			((VersionClient) client).vhmgetBytes(key, fields);
			return ListByteToVersionResult.ToListBytes(client.getBinaryMultiBulkReply());
		}
	
		@Override
		public Long version(byte[] key) {
			checkIsInMultiOrPipeline();
			((VersionClient)client).version(key);

			return getaLong(client.getOne());
		}

		/*****************DCS monitor**************/
		public String sinkMonitor(String key, Map<String, String> hash){
			// Flattens the String map into a byte-keyed map and sends it with the key in one
			// command; the status reply is decoded by getString, and a null hash throws before
			// anything is sent.
			checkIsInMultiOrPipeline();
			Map<byte[], byte[]> bytehash = new HashMap<byte[], byte[]>();
			for (String s : hash.keySet()) {
				bytehash.put(SafeEncoder.encode(s),SafeEncoder.encode(hash.get(s)));
			}
			((VersionClient) client).sinkMonitor(SafeEncoder.encode(key), bytehash);
			return getString(client.getOne());
		}

		/*****************DCS getAccessList**************/
		public List<String> getAccessList(){
			// Returns one String per element of the server's multi-bulk reply, in reply order.
			checkIsInMultiOrPipeline();
			((VersionClient) client).getAccessList();
			List<byte[]> lst = client.getBinaryMultiBulkReply();
			List<String> resp = new ArrayList<String>();
			for (byte[] b : lst) {
				// new String decodes with the platform default charset, while the other methods
				// here decode through SafeEncoder.
				resp.add(new String(b));
			}
			return resp;
		}
		
		// the reply is either a plain integer or a versioned multi-bulk list
		private Long getaLong(Object lst){
			// A ClassCastException from this cast sends the reply to the list branch; a null reply
			// casts cleanly and is returned as null.
			try{
				return (Long)lst;
			}catch(Exception e){
				// If the reply is neither a Long nor a list, this second cast throws and the
				// exception reaches the caller; for a versioned list only the value is returned,
				// and the version is dropped.
				List<byte[]> res = (List<byte[]>)lst;
				VersionResult<Long> result = ListByteToVersionResult.ToLong(res);
				return result.getValue();
			}
		}

		private String getString(Object lst){
			// The cast succeeds for a byte[] or for null, and both cases are handled inside the
			// try.
			try{
				byte[] resp = (byte[])lst;
				if(null == resp){
					return null;
				}
				return SafeEncoder.encode(resp);
			}catch(Exception e){
				// Any reply that is not a byte[] is taken as a versioned list and reduced to its
				// value as a String.
				List<byte[]> res = (List<byte[]>)lst;
				VersionResult<String> result = ListByteToVersionResult.ToString(res);
				return result.getValue();
			}
		}

		private byte[] getBytes(Object lst){
			try{
				byte[] resp = (byte[])lst;
				// A null reply does not return here; it falls out of the try and reaches the final
				// return null.
				if(null != resp){
					return resp;
				}
			}catch(Exception e){
				// Same list fallback as getString, but the value is kept as bytes.
				List<byte[]> res = (List<byte[]>)lst;
				VersionResult<byte[]> result = ListByteToVersionResult.Tobytes(res);
				return result.getValue();
			}
			return null;
		}
}
