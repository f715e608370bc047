/*
 * Turns a versioned list reply into a typed VersionResult. Each public method first returns null
 * on a null or empty list, then decodes elements 1 onward into its type and hands them to the
 * shared result helper, which parses element 0 as the version. ToSetString is built on
 * ToListString.
 */
package com.privevik.itrdc.cache.vjedis;

import com.privevik.itrdc.cache.vjedis.jedis.Tuple;
import com.privevik.itrdc.cache.vjedis.util.SafeEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads a versioned reply: a flat list whose element 0 is the version (decimal) and whose rest is
 * the plain reply flattened (integers as decimal strings, booleans "1"/"0", maps field,value...,
 * tuples member,score...). A null or empty list gives null.
 */
public class ListByteToVersionResult {

	/**
	 * Element 0 must be a decimal long, or Long.parseLong throws NumberFormatException.
	 */
	private static <T> VersionResult<T> result(List<byte[]> lst, T value) {
		VersionResult<T> result = new VersionResult<T>();
		result.setVersion(Long.parseLong(SafeEncoder.encode(lst.get(0))));
		result.setValue(value);
		return result;
	}

	private static boolean empty(List<byte[]> lst) {
		return lst == null || lst.isEmpty();
	}

	/**
	 * A list holding only the version gives a null value: ["7"] gives version 7 with value null.
	 */
	private static byte[] first(List<byte[]> lst) {
		return lst.size() > 1 ? lst.get(1) : null;
	}

	public static VersionResult<byte[]> Tobytes(List<byte[]> lst) {
		return empty(lst) ? null : result(lst, first(lst));
	}

	public static VersionResult<String> ToString(List<byte[]> lst) {
		return empty(lst) ? null : result(lst, first(lst) == null ? null : SafeEncoder.encode(first(lst)));
	}

	public static VersionResult<Long> ToLong(List<byte[]> lst) {
		return empty(lst) ? null : result(lst, first(lst) == null ? null : Long.valueOf(SafeEncoder.encode(first(lst))));
	}

	public static VersionResult<Double> ToDouble(List<byte[]> lst) {
		return empty(lst) ? null
				: result(lst, first(lst) == null ? null : Double.valueOf(SafeEncoder.encode(first(lst))));
	}

	public static VersionResult<Boolean> ToBoolean(List<byte[]> lst) {
		// A missing value, or anything other than "1", gives false: ["4"] and ["4","0"] both give
		// false.
		return empty(lst) ? null : result(lst, first(lst) != null && "1".equals(SafeEncoder.encode(first(lst))));
	}

	public static VersionResult<List<byte[]>> ToListBytes(List<byte[]> lst) {
		// Copies the sublist, so the result does not depend on the reply list.
		return empty(lst) ? null : result(lst, new ArrayList<byte[]>(lst.subList(1, lst.size())));
	}

	public static VersionResult<List<String>> ToListString(List<byte[]> lst) {
		if (empty(lst)) {
			return null;
		}
		List<String> values = new ArrayList<String>();
		for (byte[] b : lst.subList(1, lst.size())) {
			values.add(b == null ? null : SafeEncoder.encode(b));
		}
		return result(lst, values);
	}

	public static VersionResult<Set<byte[]>> ToSetBytes(List<byte[]> lst) {
		// LinkedHashSet keeps reply order, but byte[] members compare by identity, so equal bytes
		// are not merged.
		return empty(lst) ? null : result(lst, (Set<byte[]>) new LinkedHashSet<byte[]>(lst.subList(1, lst.size())));
	}

	public static VersionResult<Set<String>> ToSetString(List<byte[]> lst) {
		VersionResult<List<String>> list = ToListString(lst);
		// Decoding to Strings before the set merges equal members: ["3","a","a"] gives version 3
		// and {a}; the version is parsed again by result.
		return list == null ? null : result(lst, (Set<String>) new LinkedHashSet<String>(list.getValue()));
	}

	public static VersionResult<Map<byte[], byte[]>> ToMapBytes(List<byte[]> lst) {
		if (empty(lst)) {
			return null;
		}
		Map<byte[], byte[]> map = new HashMap<byte[], byte[]>();
		// Pairs run field, value from index 1; a trailing unpaired element is ignored:
		// ["2","f","v","x"] gives {f=v}.
		for (int i = 1; i + 1 < lst.size(); i += 2) {
			map.put(lst.get(i), lst.get(i + 1));
		}
		return result(lst, map);
	}

	public static VersionResult<Set<Tuple>> ToSetTuple(List<byte[]> lst) {
		if (empty(lst)) {
			return null;
		}
		Set<Tuple> tuples = new LinkedHashSet<Tuple>();
		for (int i = 1; i + 1 < lst.size(); i += 2) {
			// Each score is decoded and parsed as a double: ["1","m","2.5"] gives the tuple m with
			// score 2.5.
			tuples.add(new Tuple(lst.get(i), Double.valueOf(SafeEncoder.encode(lst.get(i + 1)))));
		}
		return result(lst, tuples);
	}
}
