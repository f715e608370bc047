package com.privevik.itrdc.cache.njedis;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The frame header of one request: the group it is for and a request id taken from a
 * process-wide counter (within int range).
 */
public class Nheader {

	/**
	 * One counter for the whole process, so request ids of different connections never repeat
	 * until it wraps.
	 */
	private static final AtomicInteger REQ_IDS = new AtomicInteger();

	private final String groupId;

	private final Long reqid;

	public Nheader(String groupId) {
		this.groupId = groupId;
		// Masking the sign bit keeps the id non-negative after the counter wraps;
		// Integer.MIN_VALUE & MAX_VALUE gives 0.
		this.reqid = (long) (REQ_IDS.incrementAndGet() & Integer.MAX_VALUE);
	}

	public String getGroupId() {
		return groupId;
	}

	public Long getReqid() {
		return reqid;
	}
}
