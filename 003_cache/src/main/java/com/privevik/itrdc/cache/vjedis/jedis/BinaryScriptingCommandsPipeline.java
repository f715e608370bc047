/*
 * Declares pipelined Lua script calls on byte arrays: eval and evalsha each return a Response,
 * with keys and arguments given as a count plus varargs or as two lists.
 */
package com.privevik.itrdc.cache.vjedis.jedis;

import java.util.List;

public interface BinaryScriptingCommandsPipeline {
	Response<Object> eval(byte[] script, byte[] keyCount, byte[]... params);

	Response<Object> eval(byte[] script, int keyCount, byte[]... params);

	Response<Object> eval(byte[] script, List<byte[]> keys, List<byte[]> args);

	Response<Object> eval(byte[] script);

	Response<Object> evalsha(byte[] script);

	Response<Object> evalsha(byte[] script, List<byte[]> keys, List<byte[]> args);

	Response<Object> evalsha(byte[] sha1, int keyCount, byte[]... params);
}
