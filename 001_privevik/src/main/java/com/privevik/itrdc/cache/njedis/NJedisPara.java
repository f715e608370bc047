/*
 * Holds one request for NJedisConversion: a protocol command, optional byte-array arguments and
 * the header whose request id getReqId returns.
 */
package com.privevik.itrdc.cache.njedis;

import com.privevik.itrdc.cache.conn.ParaEntity;
import com.privevik.itrdc.cache.myjedis.jedis.ProtocolCommand;

public class NJedisPara extends ParaEntity {

	private ProtocolCommand command;

	private byte[][] args;

	private final Nheader header;

	public Nheader getHeader() {
		return header;
	}

	/**
	 * Leaves args null, which the encoder sends as a bare command.
	 */
	public NJedisPara(final ProtocolCommand command, Nheader header) {
		this(command, header, (byte[][]) null);
	}

	public NJedisPara(final ProtocolCommand command, Nheader header,
			final byte[][] args) {
		this.header = header;

		this.command = command;
		this.args = args;
	}


	public ProtocolCommand getCommand() {
		return command;
	}

	/**
	 * Returns the array itself, so the encoder's SCANLIMIT rewrite of element 0 changes this
	 * request.
	 */
	public byte[][] getArgs() {
		return args;
	}


	@Override
	public Object getReqId() {
		return header.getReqid();
	}

}
