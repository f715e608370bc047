package com.privevik.itrdc.cache.common.utils;

public class ArrayUtils {

	// Always returns an empty array; the index arguments are not used
	public static int[] getIntArray(String startInd, String endInd) {
		// Callers get a fresh zero-length array and never null.
		return new int[0];
	}
}
