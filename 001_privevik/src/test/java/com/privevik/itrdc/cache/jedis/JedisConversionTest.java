package com.privevik.itrdc.cache.jedis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.privevik.itrdc.cache.conn.LongConnection;
import com.privevik.itrdc.cache.conn.ReqSession;
import com.privevik.itrdc.cache.myjedis.jedis.Protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import org.junit.jupiter.api.Test;

class JedisConversionTest {

    @Test
    void encodesCommandsAsResp() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JedisConversion conversion = new JedisConversion();
        // A command with no arguments still becomes a one-element array, "*1\r\n", followed by the
        // command name as a bulk string of length 3.
        conversion.write(new JedisPara(Protocol.Command.GET, new byte[0][]), out);
        // SET with two arguments becomes a three-element array: the name and then each argument as
        // a length-prefixed bulk string, for example "$5\r\ntest1\r\n" for the 5-byte value.
        conversion.write(new JedisPara(Protocol.Command.SET, new byte[][] { "key".getBytes(), "test1".getBytes() }), out);
        assertEquals("*1\r\n$3\r\nGET\r\n*3\r\n$3\r\nSET\r\n$3\r\nkey\r\n$5\r\ntest1\r\n", out.toString());
    }

    @Test
    void aRequestThatFailedToGoOutTakesNoReply() throws Exception {
        JedisConversion conversion = new JedisConversion();
        OutputStream broken = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("broken pipe");
            }
        };
        // The failed PING write must leave no pending entry behind; otherwise the single reply
        // read below would be paired with PING and the GET session would not get "v".
        assertThrows(IOException.class, () -> conversion.write(new JedisPara(Protocol.Command.PING, null), broken));
        JedisPara get = new JedisPara(Protocol.Command.GET, new byte[][] { "k".getBytes() });
        ReqSession session = new ReqSession();
        session.setRequest(get);
        conversion.addRequestSession(session);
        // The GET session is registered before the write, so a reply arriving right after the
        // request goes out already has a session to land in.
        conversion.write(get, new ByteArrayOutputStream());
        // the stream's end after the reply ends the reading, as a closed socket does
        assertThrows(RuntimeException.class, () -> conversion.handler(new ByteArrayInputStream("$1\r\nv\r\n".getBytes())));
        // The bulk reply "$1\r\nv\r\n" reaches the session decoded to the single byte "v", which
        // shows the reply went to GET and not to the PING that never went out.
        assertArrayEquals("v".getBytes(), conversion.waitResult(100, session));
    }

    @Test
    void threadsSetAndGetTheirOwnKeysOverOneConnection() throws Exception {
        LongConnection conn = new LongConnection("127.0.0.1", 6379, new JedisConversion());
        try {
            Thread[] threads = new Thread[4];
            String[] got = new String[threads.length];
            for (int i = 0; i < threads.length; i++) {
                final int index = i;
                threads[i] = new Thread(() -> {
                    try {
                        // Each thread writes and reads back its own key on the shared connection,
                        // so a reply handed to the wrong caller shows up as another thread's
                        // value.
                        conn.call(new JedisPara(Protocol.Command.SET,
                                new byte[][] { ("jt:key" + index).getBytes(), ("name-" + index).getBytes() }), 5000);
                        got[index] = new String(conn.call(new JedisPara(Protocol.Command.GET,
                                new byte[][] { ("jt:key" + index).getBytes() }), 5000));
                    } catch (Exception e) {
                        // The exception text is stored in place of the value, so a failing thread
                        // shows up in the assertion message rather than being lost in a thread
                        // nobody watches.
                        got[index] = e.toString();
                    }
                });
                threads[i].start();
            }
            for (int i = 0; i < threads.length; i++) {
                // Joining before the assertion makes sure the thread has finished writing its slot
                // in got before it is read.
                threads[i].join();
                assertEquals("name-" + i, got[i]);
            }
        } finally {
            conn.close();
        }
    }
}
