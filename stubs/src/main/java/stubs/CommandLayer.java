/*
 * Stand-in for the command handling of the company's Redis proxy and access node (not the
 * product): each client connection gets one layer over its own Redis connection. Redis's commands
 * go to Redis unchanged; the proxy's own commands are computed here.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandLayer implements Closeable {

    /**
     * What a stand-in is started with: where Redis is, the password clients must give (null: any),
     * the groups' databases, and the node list GETACCESSLIST answers.
     */
    public record Settings(String redisHost, int redisPort, String password, Map<String, Integer> groups,
            List<String> accessList) {
    }

    private final Settings settings;
    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;
    private int db;

    public CommandLayer(Settings settings) throws IOException {
        this.settings = settings;
        this.socket = new Socket(settings.redisHost(), settings.redisPort());
        this.in = new BufferedInputStream(socket.getInputStream());
        this.out = new BufferedOutputStream(socket.getOutputStream());
    }

    /**
     * A second layer on its own Redis connection, on the same database (for blocking commands).
     */
    public CommandLayer fork() throws IOException {
        CommandLayer other = new CommandLayer(settings);
        if (db != 0) {
            other.redis(List.of(Resp.bytes("SELECT"), Resp.bytes(String.valueOf(db))));
            other.db = db;
        }
        return other;
    }

    public Object execute(List<byte[]> args) throws IOException {
        if (args.isEmpty()) {
            return new Resp.Error("ERR empty command");
        }
        String name = Resp.str(args.get(0)).toUpperCase(Locale.ROOT);
        switch (name) {
            case "AUTH":
                if (settings.password() == null || settings.password().equals(Resp.str(args.get(args.size() - 1)))) {
                    return new Resp.Status("OK");
                }
                return new Resp.Error("ERR invalid password");
            case "SELECT":
                return select(args);
            default:
                return redis(args);
        }
    }

    private Object select(List<byte[]> args) throws IOException {
        if (args.size() != 2) {
            return new Resp.Error("ERR wrong number of arguments for 'select' command");
        }
        String target = Resp.str(args.get(1));
        Integer group = target.matches("-?\\d+") ? null : settings.groups().get(target);
        if (!target.matches("-?\\d+") && group == null) {
            return new Resp.Error("ERR unknown group " + target);
        }
        int number = group == null ? Integer.parseInt(target) : group;
        Object reply = redis(List.of(args.get(0), Resp.bytes(String.valueOf(number))));
        if (reply instanceof Resp.Error) {
            return reply;
        }
        db = number;
        return group == null ? reply : (Object) (long) number;
    }

    /**
     * Sends the command to Redis as it is and returns Redis's reply.
     */
    public synchronized Object redis(List<byte[]> args) throws IOException {
        Resp.write(out, new ArrayList<Object>(args));
        out.flush();
        return Resp.read(in);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
