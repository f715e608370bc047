/*
 * Stand-in for the company's Redis proxy (not the product). It speaks the proxy's frame (see
 * README): a request frame carries a header and a RESP command, the reply frame carries the
 * request id and the RESP reply. Commands run through CommandLayer on a real Redis.
 *
 * Start: java -cp stubs/target/classes stubs.FrameProxy [port=9090] [redisHost=127.0.0.1] [redisPort=6379]
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FrameProxy extends StubServer {

    private static final Set<String> BLOCKING = Set.of("BLPOP", "BRPOP", "BRPOPLPUSH");

    public FrameProxy(int port, CommandLayer.Settings settings) throws IOException {
        super(port, settings);
    }

    @Override
    protected void serve(Socket client, CommandLayer layer) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        OutputStream out = new BufferedOutputStream(client.getOutputStream());
        while (isOpen()) {
            long reqId;
            List<byte[]> command;
            try {
                String[] header = readHeader(in);
                reqId = Long.parseLong(header[3]);
                byte[] body = in.readNBytes(Integer.parseInt(header[4]));
                command = Resp.readCommand(new ByteArrayInputStream(body));
            } catch (EOFException e) {
                return;
            }
            String name = Resp.str(command.get(0)).toUpperCase(Locale.ROOT);
            if (BLOCKING.contains(name)) {
                CommandLayer own = layer.fork();
                Thread t = new Thread(() -> {
                    try (own) {
                        reply(out, reqId, own.execute(command));
                    } catch (IOException e) {
                        // the client or Redis went away
                    }
                }, "FrameProxy-blocking");
                t.setDaemon(true);
                t.start();
            } else {
                reply(out, reqId, layer.execute(command));
            }
        }
    }

    /**
     * Reads "$H\r\n", the H header bytes and "\r\n"; returns the header's five fields: command,
     * key, group, request id, body length.
     */
    static String[] readHeader(InputStream in) throws IOException {
        int b = in.read();
        if (b == -1) {
            throw new EOFException();
        }
        if (b != '$') {
            throw new IOException("frame must start with $");
        }
        StringBuilder len = new StringBuilder();
        while ((b = in.read()) != '\r') {
            if (b == -1) {
                throw new EOFException();
            }
            len.append((char) b);
        }
        in.read();
        byte[] header = in.readNBytes(Integer.parseInt(len.toString()));
        if (in.read() != '\r' || in.read() != '\n') {
            throw new IOException("header must end with CRLF");
        }
        String[] fields = Resp.str(header).split("\u0015\u0015", -1);
        if (fields.length != 5) {
            throw new IOException("header must have 5 fields: " + Resp.str(header));
        }
        return fields;
    }

    private static void reply(OutputStream out, long reqId, Object reply) throws IOException {
        byte[] body = Resp.encode(reply);
        ByteBuffer frame = ByteBuffer.allocate(1 + 8 + 2 + 1 + 4 + 2 + body.length);
        frame.put((byte) '$').putLong(reqId).put((byte) '\r').put((byte) '\n');
        frame.put((byte) '$').putInt(body.length).put((byte) '\r').put((byte) '\n').put(body);
        synchronized (out) {
            out.write(frame.array());
            out.flush();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9090;
        String redisHost = args.length > 1 ? args[1] : "127.0.0.1";
        int redisPort = args.length > 2 ? Integer.parseInt(args[2]) : 6379;
        new FrameProxy(port, new CommandLayer.Settings(redisHost, redisPort, null, Map.of(), List.of()));
        System.out.println("FrameProxy on 127.0.0.1:" + port + " -> Redis " + redisHost + ":" + redisPort);
        Thread.currentThread().join();
    }
}
