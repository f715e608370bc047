/*
 * Tests NJedisConversion, which writes a request as a text header frame followed by the RESP body
 * and reads reply frames that carry the request id and a length-prefixed body. replyFrame builds
 * reply frames by hand, so the reader can be fed exact bytes, including broken ones. The tests
 * check the header layout, that a reply reaches only the session with its id, and that malformed
 * or oversized frames raise ProxyRedisException with e8 or e10.
 */
package com.privevik.itrdc.cache.njedis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.privevik.itrdc.cache.conn.ReqSession;
import com.privevik.itrdc.cache.myjedis.jedis.Protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class NJedisConversionTest {

    /**
     * A reply frame is '$', the 8-byte request id, CRLF, '$', the 4-byte body length, CRLF and
     * then the body: 1 + 8 + 2 + 1 + 4 + 2 = 18 bytes before the body, which is why the buffer is
     * 18 plus the body length.
     */
    static byte[] replyFrame(long reqId, byte[] body) {
        ByteBuffer frame = ByteBuffer.allocate(18 + body.length);
        frame.put((byte) '$').putLong(reqId).put((byte) '\r').put((byte) '\n');
        frame.put((byte) '$').putInt(body.length).put((byte) '\r').put((byte) '\n').put(body);
        return frame.array();
    }

    static ReqSession session(NJedisPara para) {
        ReqSession session = new ReqSession();
        session.setRequest(para);
        return session;
    }

    @Test
    void writesHeaderThenRespBody() throws Exception {
        Nheader header = new Nheader("TestGroupNode");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new NJedisConversion().write(new NJedisPara(Protocol.Command.SET, header,
                new byte[][] { "key123".getBytes(), "111111".getBytes() }), out);
        String body = "*3\r\n$3\r\nSET\r\n$6\r\nkey123\r\n$6\r\n111111\r\n";
        String head = "SET\u0015\u0015key123\u0015\u0015TestGroupNode\u0015\u0015" + header.getReqid() + "\u0015\u0015"
                + body.length();
        // The frame is '$', the header's length in characters, CRLF, the header, CRLF, and then
        // the plain RESP body.
        assertEquals("$" + head.length() + "\r\n" + head + "\r\n" + body, out.toString());
    }

    @Test
    void replyReachesTheSessionOfItsIdOnly() throws Exception {
        NJedisConversion conversion = new NJedisConversion();
        NJedisPara para = new NJedisPara(Protocol.Command.GET, new Nheader("g"), new byte[][] { "k".getBytes() });
        ReqSession waiting = session(para);
        conversion.addRequestSession(waiting);
        // An id 1000 above the waiting one has no session, so the first readRespond has to drop
        // this frame without failing the read.
        byte[] stray = replyFrame(para.getHeader().getReqid() + 1000, "+OTHER\r\n".getBytes());
        byte[] own = replyFrame(para.getHeader().getReqid(), "$1\r\nv\r\n".getBytes());
        // A second reply with the same id tests that a delivered session does not take a later
        // frame.
        byte[] again = replyFrame(para.getHeader().getReqid(), "$1\r\nw\r\n".getBytes());
        ByteArrayInputStream in = new ByteArrayInputStream(concat(concat(stray, own), again));
        conversion.readRespond(in);
        conversion.readRespond(in);
        // the session is gone once its reply was handed to it, before its Future is read
        conversion.readRespond(in);
        // The session gets the reply body unchanged, "$1\r\nv\r\n", not decoded, and it is the
        // first matching frame and not the later "w" one.
        assertArrayEquals("$1\r\nv\r\n".getBytes(), conversion.waitResult(100, waiting));
    }

    @Test
    void brokenOrOversizedFramesAreProtocolErrors() throws Exception {
        NJedisConversion conversion = new NJedisConversion();
        byte[] noCrlf = replyFrame(1, "+OK\r\n".getBytes());
        // Byte 9 is the CR right after the '$' and the 8 id bytes, so overwriting it breaks the
        // frame's layout and must give e8.
        noCrlf[9] = 'x';
        ProxyRedisException broken = assertThrows(ProxyRedisException.class,
                () -> conversion.readRespond(new ByteArrayInputStream(noCrlf)));
        assertEquals(ProxyRedisException.PROXYERROR.e8, broken.getErrorCode());

        Config small = new Config();
        // With a limit of 4 bytes, the 9-byte body "+LONGER\r\n" is too long and must give e10.
        small.setMaxRedisBody(4);
        Config.setConfig(small);
        try {
            ProxyRedisException tooLong = assertThrows(ProxyRedisException.class,
                    () -> conversion.readRespond(new ByteArrayInputStream(replyFrame(1, "+LONGER\r\n".getBytes()))));
            assertEquals(ProxyRedisException.PROXYERROR.e10, tooLong.getErrorCode());
        } finally {
            // Config is set for the whole process, so a fresh default Config is put back in
            // finally to keep the small limit away from other tests.
            Config.setConfig(new Config());
        }
    }

    /**
     * Joins two frames into one input so several readRespond calls can read them in order from a
     * single stream.
     */
    static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
