/*
 * Thin fastjson wrappers parse text into one object or a typed list, rethrowing any parse
 * exception unchanged to the caller.
 */
package com.privevik.itrdc.cache.api.Util;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class Util {
	public static <T> T parseObject(String text, Class<T> clazz) throws Exception {
		T obj = null;
		try {
			obj = JSONObject.parseObject(text, clazz);
		} catch (Exception e) {
			throw e;
		}
		return obj;
	}

	public static <T> List<T> parseArray(String text, Class<T> clazz) throws Exception {
		List<T> obj = null;
		try {
			obj = JSONObject.parseArray(text, clazz);
		} catch (Exception e) {
			throw e;
		}
		return obj;
	}
}
