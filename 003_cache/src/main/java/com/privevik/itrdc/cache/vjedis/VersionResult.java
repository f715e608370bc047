package com.privevik.itrdc.cache.vjedis;

/**
 * A value read together with the version its key had.
 */
public class VersionResult<T> {

	private T value;

	/**
	 * A primitive, so it reads 0 until setVersion is called.
	 */
	private long version;

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "VersionResult[version=" + version + ", value=" + value + "]";
	}
}
