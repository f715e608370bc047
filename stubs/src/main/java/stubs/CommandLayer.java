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
    private boolean authenticated;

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
        other.authenticated = authenticated;
        return other;
    }

    public Object execute(List<byte[]> args) throws IOException {
        if (args.isEmpty()) {
            return new Resp.Error("ERR empty command");
        }
        String name = Resp.str(args.get(0)).toUpperCase(Locale.ROOT);
        // the pools ask for GETACCESSLIST on connections they never authenticate
        if (settings.password() != null && !authenticated && !name.equals("AUTH") && !name.equals("GETACCESSLIST")) {
            return new Resp.Error("NOAUTH Authentication required.");
        }
        switch (name) {
            case "AUTH":
                if (settings.password() == null || settings.password().equals(Resp.str(args.get(args.size() - 1)))) {
                    authenticated = true;
                    return new Resp.Status("OK");
                }
                return new Resp.Error("ERR invalid password");
            case "SELECT":
                return select(args);
            case "GETACCESSLIST":
                return new ArrayList<Object>(settings.accessList().stream().map(Resp::bytes).toList());
            case "SINKMONITOR": {
                List<byte[]> hset = new ArrayList<>(args);
                hset.set(0, Resp.bytes("HSET"));
                Object reply = redis(hset);
                return reply instanceof Resp.Error ? reply : new Resp.Status("OK");
            }
            case "SETMAX", "SETMIN", "SETAVG", "SETMAXFLOAT", "SETMINFLOAT", "SETAVGFLOAT":
                return keep(name.substring(3), args.get(1), null, args.get(2));
            case "HSETMAX", "HSETMIN", "HSETAVG", "HSETMAXFLOAT", "HSETMINFLOAT", "HSETAVGFLOAT":
                return keep(name.substring(4), args.get(1), args.get(2), args.get(3));
            case "HSCANLIMIT", "SSCANLIMIT", "ZSCANLIMIT":
                return scanLimit(name.substring(0, 5), args);
            case "VERSION":
                return Versions.version(this, args.get(1));
            default:
                if (name.length() > 1 && name.startsWith("V")) {
                    return Versions.execute(this, name.substring(1), args);
                }
                return redis(args);
        }
    }

    private static final String KEEP_SCRIPT = """
            local n = tonumber(ARGV[1])
            if not n then return redis.error_reply('ERR value is not a number') end
            local op, field, float = ARGV[2], ARGV[3], ARGV[4] == '1'
            local cur
            if field == '' then cur = redis.call('GET', KEYS[1]) else cur = redis.call('HGET', KEYS[1], field) end
            if cur and not tonumber(cur) then return redis.error_reply('ERR stored value is not a number') end
            local v
            if op == 'AVG' then
              local sum = tonumber(redis.call('HGET', KEYS[2], field .. ':sum') or '0') + n
              local count = redis.call('HINCRBY', KEYS[2], field .. ':count', 1)
              redis.call('HSET', KEYS[2], field .. ':sum', string.format('%.17g', sum))
              v = sum / count
              if not float then v = math.floor(v) end
            else
              cur = tonumber(cur)
              if cur == nil or (op == 'MAX' and n > cur) or (op == 'MIN' and n < cur) then v = n else v = cur end
            end
            local text = float and string.format('%.17g', v) or string.format('%d', v)
            if field == '' then redis.call('SET', KEYS[1], text) else redis.call('HSET', KEYS[1], field, text) end
            if float then return text end
            return v
            """;

    /**
     * SETMAX/SETMIN/SETAVG and their FLOAT and hash forms: keeps the larger, the smaller or the
     * running average (sum and count kept beside the key) of the stored value and the given one,
     * and replies it: an integer, or for FLOAT a bulk string.
     */
    private Object keep(String op, byte[] key, byte[] field, byte[] value) throws IOException {
        boolean isFloat = op.endsWith("FLOAT");
        return redis(List.of(Resp.bytes("EVAL"), Resp.bytes(KEEP_SCRIPT), Resp.bytes("2"), key,
                Resp.bytes("__avg:" + Resp.str(key)), value, Resp.bytes(isFloat ? op.substring(0, 3) : op),
                field == null ? new byte[0] : field, Resp.bytes(isFloat ? "1" : "0")));
    }

    /**
     * HSCANLIMIT|SSCANLIMIT|ZSCANLIMIT key cursor limit [MATCH p]: the scan with COUNT limit.
     */
    private Object scanLimit(String scan, List<byte[]> args) throws IOException {
        List<byte[]> command = new ArrayList<>(List.of(Resp.bytes(scan), args.get(1), args.get(2)));
        command.addAll(args.subList(4, args.size()));
        command.add(Resp.bytes("COUNT"));
        command.add(args.get(3));
        return redis(command);
    }

    private Object select(List<byte[]> args) throws IOException {
        if (args.size() != 2) {
            return new Resp.Error("ERR wrong number of arguments for 'select' command");
        }
        String target = Resp.str(args.get(1));
        boolean numeric = target.matches("-?\\d+");
        Integer group = numeric ? null : settings.groups().get(target);
        if (!numeric && group == null) {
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
