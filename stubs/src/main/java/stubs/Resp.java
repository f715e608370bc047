/*
 * Part of the stand-ins for the company's servers (not the product): reads and writes RESP2, the
 * Redis protocol, as plain Java values.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Values: {@link Status} (+), {@link Error} (-), Long (:), byte[] or null ($), List (*), and
 * {@link #NIL_ARRAY} for "*-1".
 */
public final class Resp {

    public static final Object NIL_ARRAY = new Object();

    public record Status(String text) {
    }

    public record Error(String text) {
    }

    private Resp() {
    }

    public static Object read(InputStream in) throws IOException {
        int type = in.read();
        if (type == -1) {
            throw new EOFException();
        }
        String line = readLine(in);
        switch (type) {
            case '+':
                return new Status(line);
            case '-':
                return new Error(line);
            case ':':
                return Long.parseLong(line);
            case '$': {
                int len = Integer.parseInt(line);
                if (len < 0) {
                    return null;
                }
                byte[] data = in.readNBytes(len);
                if (data.length < len || in.read() != '\r' || in.read() != '\n') {
                    throw new EOFException("bulk string cut short");
                }
                return data;
            }
            case '*': {
                int n = Integer.parseInt(line);
                if (n < 0) {
                    return NIL_ARRAY;
                }
                List<Object> items = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    items.add(read(in));
                }
                return items;
            }
            default:
                throw new IOException("not RESP: " + (char) type + line);
        }
    }

    /**
     * Reads one command: an array of bulk strings.
     */
    @SuppressWarnings("unchecked")
    public static List<byte[]> readCommand(InputStream in) throws IOException {
        int first = in.read();
        if (first == -1) {
            throw new EOFException();
        }
        if (first != '*') {
            throw new IOException("a command must be an array of bulk strings");
        }
        int n = Integer.parseInt(readLine(in));
        List<byte[]> args = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            Object arg = read(in);
            if (!(arg instanceof byte[])) {
                throw new IOException("command arguments must be bulk strings");
            }
            args.add((byte[]) arg);
        }
        return args;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\r') {
            if (b == -1) {
                throw new EOFException();
            }
            line.write(b);
        }
        if (in.read() != '\n') {
            throw new IOException("expected LF");
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    public static void write(OutputStream out, Object value) throws IOException {
        if (value instanceof Status s) {
            out.write(('+' + s.text() + "\r\n").getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof Error e) {
            out.write(('-' + e.text() + "\r\n").getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof Long l) {
            out.write((":" + l + "\r\n").getBytes(StandardCharsets.UTF_8));
        } else if (value == null) {
            out.write("$-1\r\n".getBytes(StandardCharsets.UTF_8));
        } else if (value == NIL_ARRAY) {
            out.write("*-1\r\n".getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[] b) {
            out.write(("$" + b.length + "\r\n").getBytes(StandardCharsets.UTF_8));
            // Only the array form is read here; a Redis server also takes inline commands, plain
            // space-separated text lines, which this reader rejects.
            out.write(b);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof List<?> list) {
            out.write(("*" + list.size() + "\r\n").getBytes(StandardCharsets.UTF_8));
            for (Object item : list) {
                write(out, item);
            }
        } else {
            throw new IllegalArgumentException("no RESP form for " + value.getClass());
        }
    }

    public static byte[] encode(Object value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            write(out, value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String str(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }
}
