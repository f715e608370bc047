/*
 * String counterpart of the binary scripting pipeline: eval and evalsha take keys and arguments as
 * a count plus varargs or as two lists, each returning a Response.
 */
package com.privevik.itrdc.cache.vjedis.jedis;

import java.util.List;

public interface ScriptingCommandsPipeline {
	Response<Object> eval(String script, int keyCount, String... params);

	Response<Object> eval(String script, List<String> keys, List<String> args);

	Response<Object> eval(String script);

	Response<Object> evalsha(String script);

	Response<Object> evalsha(String script, List<String> keys, List<String> args);

	Response<Object> evalsha(String sha1, int keyCount, String... params);

}
