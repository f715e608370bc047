package com.privevik.itrdc.cache.monitor;

import redis.clients.jedis.Client;
import redis.clients.jedis.Protocol;

/**
 * One request and its reply as the monitor sees them: the command, the node, sizes, times and
 * the result code ("0" for success).
 */
public class Response implements Cloneable {

	private Protocol.Command command;
	private String node;
	private long requestLength;
	private long startTime;
	private long endTime;
	private String code;
	private long responseLength;

	/**
	 * Jedis calls the send overloads in a chain, so each call replaces the request.
	 */
	public void buildRequest(Protocol.Command command, long requestLength, Client client) {
		this.command = command;
		this.requestLength = requestLength;
		this.node = client.getHost() + ":" + client.getPort();
		// Wall-clock milliseconds; a start of 1000 and an end of 1012 give a cost of 12.
		this.startTime = System.currentTimeMillis();
	}

	public void buildResponse(String code, long responseLength) {
		this.code = code;
		this.responseLength = responseLength;
		this.endTime = System.currentTimeMillis();
	}

	public Protocol.Command getCommand() {
		return command;
	}

	public String getNode() {
		return node;
	}

	public long getRequestLength() {
		return requestLength;
	}

	public long getResponseLength() {
		return responseLength;
	}

	public String getCode() {
		return code;
	}

	public long getCostTime() {
		return endTime - startTime;
	}

	public boolean isSuccess() {
		// A reply never built leaves the code null, which counts as failure.
		return "0".equals(code);
	}

	@Override
	public Object clone() {
		try {
			// Every field is a primitive, a String or an enum, so the shallow copy is independent.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
