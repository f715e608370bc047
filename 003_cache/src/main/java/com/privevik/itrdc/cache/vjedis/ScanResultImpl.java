/*
 * Adapts the jedis package's own ScanResult to this package's interface: every getter forwards to
 * the wrapped result, so cursor and items are exactly the wrapped ones, with nothing converted.
 */
package com.privevik.itrdc.cache.vjedis;

import java.util.List;

/**
 * A ScanResult over Jedis's own.
 */
public class ScanResultImpl<T> implements ScanResult<T> {

	private final com.privevik.itrdc.cache.vjedis.jedis.ScanResult<T> result;

	public ScanResultImpl(com.privevik.itrdc.cache.vjedis.jedis.ScanResult<T> result) {
		this.result = result;
	}

	@Override
	public String getStringCursor() {
		return result.getStringCursor();
	}

	@Override
	public byte[] getCursorAsBytes() {
		return result.getCursorAsBytes();
	}

	@Override
	public List<T> getResult() {
		return result.getResult();
	}
}
