/*
 * Holds one field and value as a Map.Entry of byte arrays, stored as given; the field is fixed,
 * and setValue replaces the value and returns the old one.
 */
package com.privevik.itrdc.cache.vjedis;

import java.util.Map;

/**
 * A hash field and its value from a scan.
 */
public class ScanEntry implements Map.Entry<byte[], byte[]> {

	private final byte[] field;

	private byte[] value;

	public ScanEntry(byte[] field, byte[] value) {
		this.field = field;
		this.value = value;
	}

	@Override
	public byte[] getKey() {
		return field;
	}

	@Override
	public byte[] getValue() {
		return value;
	}

	@Override
	public byte[] setValue(byte[] value) {
		byte[] old = this.value;
		this.value = value;
		return old;
	}
}
