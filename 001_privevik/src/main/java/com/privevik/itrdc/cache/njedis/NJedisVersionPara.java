/*
 * Holds one request made of a version command, optional byte-array arguments and a header whose
 * request id getReqId returns; NJedisConversion.write casts its request to NJedisPara, so that
 * method does not take this type.
 */
package com.privevik.itrdc.cache.njedis;

import com.privevik.itrdc.cache.conn.ParaEntity;

public class NJedisVersionPara extends ParaEntity {

	private BinaryJedisVersionCommands.VersionCommand command;

	private byte[][] args;

	private final Nheader header;

	public Nheader getHeader() {
		return header;
	}

	/**
	 * Leaves args null when the command needs no arguments.
	 */
	public NJedisVersionPara(final BinaryJedisVersionCommands.VersionCommand command, Nheader header) {
		this(command, header, (byte[][]) null);
	}

	public NJedisVersionPara(final BinaryJedisVersionCommands.VersionCommand command, Nheader header,
			final byte[][] args) {
		this.header = header;

		this.command = command;
		this.args = args;
	}


	public BinaryJedisVersionCommands.VersionCommand getCommand() {
		return command;
	}

	public byte[][] getArgs() {
		return args;
	}


	@Override
	public Object getReqId() {
		return header.getReqid();
	}

}
