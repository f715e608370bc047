package com.privevik.itrdc.cache.vjedis;

import java.util.List;

/**
 * One batch of a scan: the cursor to go on with ("0" at the end) and the items.
 */
public interface ScanResult<T> {

	String getStringCursor();

	/**
	 * The same cursor as getStringCursor, as raw bytes for binary scan calls.
	 */
	byte[] getCursorAsBytes();

	List<T> getResult();
}
