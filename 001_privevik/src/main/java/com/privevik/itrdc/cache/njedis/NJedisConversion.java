/*
 * Frames each request for a proxy: a '$'-prefixed header length, then a header of command, table
 * name (or instance id for SCANLIMIT), group id, decimal request id and body length, with a
 * two-byte separator between fields, then the ordinary RESP command from Protocol.sendCommand.
 * Replies are read back as '$', an eight-byte binary request id, CRLF, '$', a four-byte binary
 * length, CRLF and that many body bytes, which go to notifClient with the id. handler keeps
 * reading replies until a read throws. Length fields are decoded through one reused ByteBuffer per
 * thread.
 */
package com.privevik.itrdc.cache.njedis;

import com.privevik.itrdc.cache.conn.ParaConversion;
import com.privevik.itrdc.cache.conn.ParaEntity;
import com.privevik.itrdc.cache.myjedis.jedis.Protocol;
import com.privevik.itrdc.cache.myjedis.util.RedisOutputStream;
import com.privevik.itrdc.cache.myjedis.util.SafeEncoder;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NJedisConversion extends ParaConversion {

	public static final Logger logger = LoggerFactory
			.getLogger(NJedisConversion.class);

	public static final byte[] CRLF = "\r\n".getBytes(Config.getCharset());

	/**
	 * Upper bounds for 1 through 10 decimal digits, scanned in order by getValueLength.
	 */
	public static final int[] sizeTable = { 9, 99, 999, 9999, 99999, 999999,
			9999999, 99999999, 999999999, Integer.MAX_VALUE };

	/**
	 * Two-byte separator written between header fields.
	 */
	public static final byte[] SPLIT_BYTES = { 21, 21 };

	/**
	 * Per-thread scratch buffer for readLong and readInt, so threads reading in parallel never
	 * share one.
	 */
	private static final ThreadLocal<ByteBuffer> ThreadBuf = new ThreadLocal<ByteBuffer>();

	/**
	 * Get the number of digits in the decimal representation of an integer.
	 */
	public static int getValueLength(long value) {
		int length = 0;
		// Stops at the first bound not below value: 100 passes 9 and 99 and stops at 999 with
		// index 2, giving 3, while zero or any negative value gives 1.
		for (; value > sizeTable[length]; length++)
			;
		length++;
		return length;
	}

	// 单个数字直接写字节，其余按十进制字符串写出
	public static void writeLong(RedisOutputStream out, long value)
			throws IOException {
		// A single digit is written as one ASCII byte, e.g. 7 becomes '7'; larger values go out as
		// their decimal string, so the written width matches getValueLength.
		if (value < 10) {
			out.write((byte) (value + '0'));
		} else {
			out.write(("" + value).getBytes());
		}

	}

	/**
	 * Wraps the raw OutputStream for write; get() passes it the target stream on every call.
	 */
	private ProxyRedisOutputStream proxyout = new ProxyRedisOutputStream();

	/**
	 * 同一代理
	 * 
	 * @param out
	 * @return
	 */
	private RedisOutputStream get(OutputStream out) {
		return proxyout.getSameRedisOutputStream(out);
	}

	@Override
	public void write(ParaEntity request, OutputStream out) throws IOException {
		NJedisPara para = (NJedisPara) request;
		final byte[][] args = para.getArgs();
		// 命令
		byte[] command = para.getCommand().getRaw();
		// resp长度(命令语)
		final int respLen = 1
				+ getValueLength(args == null ? 1 : args.length + 1) + 2 + 1
				+ getValueLength(command.length) + 2 + command.length + 2;

		// Starts from the RESP array header plus the command bulk string, with the command counted
		// as an element: GET with one argument is "*2\r\n$3\r\nGET\r\n", 1+1+2+1+1+2+3+2 = 13
		// bytes.
		int bodylength = respLen;
		byte[] instanceId = null;
		// 需要校验,返回命令内容长度
		if (args != null) {
			// 表名+节点
			if (BinaryJedisCustomCommand.CustomCommand.SCANLIMIT == para.getCommand()) {
				// For SCANLIMIT the first four characters of the first argument become the
				// header's instance id and the rest replaces args[0] in the request's own array;
				// this runs before the sizes are summed, so the sizes and the sent body both use
				// the shortened argument, and the argument needs at least four characters.
				String s = SafeEncoder.encode(para.getArgs()[0]);
				instanceId = s.substring(0, 4).getBytes();
				para.getArgs()[0] = s.substring(4).getBytes();
			}

			// Each argument adds a bulk string "$<len>\r\n<bytes>\r\n", e.g. a 3-byte key adds
			// 1+1+2+3+2 = 9.
			for (byte[] arg : args) {
				bodylength += 1 + getValueLength(arg.length) + 2 + arg.length
						+ 2;
			}
		}
		// 请求id
		long reqId = (Long) para.getReqId();
		// 分组(分组$分组长度$分组)+2
		byte[] groupId = SafeEncoder.encode(para.getHeader().getGroupId());
		// 请求头部长度
		int headerLength;
		// Header size is the fields plus four 2-byte separators plus the decimal widths of reqId
		// and bodylength, matching the writes below; the CRLF that writeIntCrLf adds after the
		// body length is not counted.
		if (BinaryJedisCustomCommand.CustomCommand.SCANLIMIT == para.getCommand()) {
			headerLength = command.length// 命令
					+ 2 + instanceId.length// 表名+节点长度
					+ 2 + groupId.length// 分组长度
					+ 2 + getValueLength(reqId)// 请求id值
					+ 2 + getValueLength(bodylength);// 命令内容长度
		} else {

			// Outside SCANLIMIT the header carries the first argument, or nothing when there are
			// no arguments.
			headerLength = command.length// 命令
					+ 2
					+ ((args != null && args.length != 0) ? args[0].length : 0)// 表名长度
					+ 2 + groupId.length// 分组长度
					+ 2 + getValueLength(reqId)// 请求id值
					+ 2 + getValueLength(bodylength);// 命令内容长度
		}
		// 包体总长度
		int length = 1 + getValueLength(bodylength) + 2 + headerLength
				+ bodylength;

		if (logger.isDebugEnabled()) {
			logger.debug("sendReqId:" + para.getReqId() + ","
					+ para.getCommand());
		}

		// 封装头
		RedisOutputStream jedisout = get(out);
		// Header frame: '$', the header length and CRLF, then the fields in the same order their
		// sizes were summed.
		jedisout.write((byte) '$');

		jedisout.writeIntCrLf(headerLength);
		jedisout.write(command);
		jedisout.write(SPLIT_BYTES);
		if (BinaryJedisCustomCommand.CustomCommand.SCANLIMIT == para.getCommand()) {
			jedisout.write(instanceId);
		} else {
			jedisout.write((args != null && args.length != 0) ? args[0]
					: SafeEncoder.encode(""));
		}
		jedisout.write(SPLIT_BYTES);
		jedisout.write(groupId);
		jedisout.write(SPLIT_BYTES);
		writeLong(jedisout, reqId);
		jedisout.write(SPLIT_BYTES);
		// The body length goes out as text followed by CRLF, and exactly bodylength bytes of RESP
		// command follow.
		jedisout.writeIntCrLf(bodylength);

		if (para.getArgs() != null && (para.getArgs().length != 0)) {
			// A single argument is copied into a fresh one-element array, several go as they are,
			// and no arguments sends the bare command.
			if (para.getArgs().length == 1) {
				Protocol.sendCommand(jedisout, para.getCommand(),
						new byte[][] { para.getArgs()[0] });
			} else {
				Protocol.sendCommand(jedisout, para.getCommand(),
						para.getArgs());
			}
		} else {
			Protocol.sendCommand(jedisout, para.getCommand());
		}
		// Flushes so the framed request leaves the wrapper's buffer now.
		jedisout.flush();

	}

	@Override
	public void handler(InputStream in) throws ProxyRedisException, IOException {
		// Runs until readRespond throws, e.g. the IOException raised at end of stream.
		while (true) {
			readRespond(in);
		}

	}

	protected void readRespond(InputStream is) throws ProxyRedisException,
			IOException {
		int r = is.read();
		if (r == -1) {
			throw new IOException();
		}

		byte b = (byte) r;
		// Any byte other than '$' is dropped and the call returns, so the loop moves forward one
		// byte at a time until a frame starts.
		if (b != '$') {
			return;
		}

		// The reply's request id is eight raw bytes, unlike the decimal text used in the request
		// header.
		long reqId = readLong(is);
		if (is.read() != '\r' || is.read() != '\n') {
			throw new ProxyRedisException("expect reqId=" + reqId + " \r\n")
					.setErrorCode(ProxyRedisException.PROXYERROR.e8);
		}
		b = (byte) is.read();
		if (b != '$') {
			throw new ProxyRedisException("expect " + '$').setErrorCode(ProxyRedisException.PROXYERROR.e8);
		}

		int respLen = readInt(is);
		if (logger.isDebugEnabled()) {
			logger.debug("respReqId:" + reqId + ",respLength" + respLen);
		}
		if (is.read() != '\r' || is.read() != '\n') {
			throw new ProxyRedisException("expect \r\n").setErrorCode(ProxyRedisException.PROXYERROR.e8);
		}
		// Negative lengths and lengths above Config.getMaxRedisBody are rejected before
		// allocation, with codes e8 and e10.
		if (respLen < 0) {
			throw new ProxyRedisException("respLength=" + respLen + " \r\n").setErrorCode(ProxyRedisException.PROXYERROR.e8);
		}
		if (respLen > Config.getMaxRedisBody()) {
			throw new ProxyRedisException("返回报文超长 \r\n").setErrorCode(ProxyRedisException.PROXYERROR.e10);
		}
		byte[] resp = new byte[respLen];
		int read = 0;
		// read may return fewer bytes than asked, so it repeats until the body is full; a stream
		// that ends early throws EOFException.
		while (read < respLen) {
			int count = is.read(resp, read, respLen - read);
			if (count < 0) {
				throw new EOFException();
			}
			read += count;

		}

		notifClient(reqId, resp);

	}

	/**
	 * Reads eight bytes from the stream and returns them as a big-endian long.
	 * 
	 * @exception EOFException
	 *                if the stream ends before eight bytes are read.
	 */
	public final long readLong(InputStream in) throws IOException {
		byte readBuffer[] = new byte[8];
		int n = 0, count = 0;
		// Same fill loop as the body read; the bytes are then decoded in ByteBuffer's default
		// big-endian order, so 00 00 00 00 00 00 01 00 gives 256.
		while (n < readBuffer.length) {
			count = in.read(readBuffer, n, readBuffer.length - n);
			if (count < 0) {
				throw new EOFException();
			}
			n += count;
		}
		ByteBuffer bf = getLengthBuff();
		bf.clear();
		bf.put(readBuffer);
		bf.flip();
		return bf.getLong();
	}

	/**
	 * Reads four bytes from the stream and returns them as a big-endian int.
	 * 
	 * @exception EOFException
	 *                if the stream ends before four bytes are read.
	 */
	public final int readInt(InputStream in) throws IOException {
		byte[] ch = new byte[4];
		int n = 0, count = 0;
		// Four bytes are decoded big-endian, so 00 00 01 00 gives 256.
		while (n < ch.length) {
			count = in.read(ch, n, ch.length - n);
			if (count < 0) {
				throw new EOFException();
			}
			n += count;
		}
		ByteBuffer bf = getLengthBuff();
		bf.clear();
		bf.put(ch);
		bf.flip();
		return bf.getInt();
	}

	// 每个线程复用一个8字节缓冲区解析长度
	protected ByteBuffer getLengthBuff() {
		ByteBuffer bf = ThreadBuf.get();
		// Created once per thread on first use; eight bytes fit both a long and an int, and
		// callers clear it before each put to reset the position.
		if (bf == null) {
			bf = ByteBuffer.allocate(8);
			ThreadBuf.set(bf);
		}
		return bf;
	}

	public static void main(String[] args) throws IOException,
			ProxyRedisException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		bout.reset();

		System.out.println(new String(bout.toByteArray()));

		ByteBuffer b = ByteBuffer.allocate(1000);
		b.putLong(123456L);
		b.putInt(123);
		// Turns the hex string into four bytes and reads them back as an int.
		byte[] ch = ByteUtil.HexString2Bytes("000003AD");
		ByteBuffer bf = ByteBuffer.allocate(4);

		bf.put(ch);
		bf.flip();
		int ri = bf.getInt();
		System.out.println(ri);
		// Rebuilds the int by shifting each byte, for comparison with getInt.
		System.out.println("int:"
				+ ((ch[0] << 24) + (ch[1] << 16) + (ch[2] << 8) + (ch[3] << 0)));

		ByteBuffer bb = ByteBuffer.allocate(20);
		bb.putInt(ri);

		// Writes the int back and prints the whole 20-byte buffer as hex, trailing zeros included.
		System.out.println(ByteUtil.Bytes2HexString(bb.array()));

	}
}
