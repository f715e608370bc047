/*
 * Part of the stand-ins for the company's servers (not the product): the access node's and the
 * proxy's version commands. V<CMD> runs <CMD> on Redis; every key has a version kept beside it
 * (under "__version:<key>"). A write ends with the expected version: <= 0 applies it anyway,
 * otherwise it must equal the stored one. Each write that changes the key (its value or its expiry)
 * bumps the version. A read replies [version, ...the plain reply flattened], or *-1 when the key is
 * missing.
 */
package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

final class Versions {

    private static final Set<String> READS = Set.of("GET", "EXISTS", "TYPE", "TTL", "PTTL", "STRLEN", "GETRANGE",
            "HGET", "HMGET", "HLEN", "HKEYS", "HVALS", "HGETALL", "HEXISTS", "LINDEX", "LLEN", "LRANGE", "SMEMBERS",
            "SCARD", "SISMEMBER", "ZSCORE", "ZRANGE", "ZCARD", "ZCOUNT", "ZRANGEBYSCORE");

    /**
     * One lock for every version command of this process: check, write and bump go together.
     */
    private static final Object LOCK = new Object();

    private Versions() {
    }

    static String versionKey(byte[] key) {
        return "__version:" + Resp.str(key);
    }

    static long stored(CommandLayer layer, byte[] key) throws IOException {
        Object v = layer.redis(List.of(Resp.bytes("GET"), Resp.bytes(versionKey(key))));
        return v == null ? 0 : Long.parseLong(Resp.str((byte[]) v));
    }

    static Object version(CommandLayer layer, byte[] key) throws IOException {
        synchronized (LOCK) {
            return stored(layer, key);
        }
    }

    static Object execute(CommandLayer layer, String command, List<byte[]> args) throws IOException {
        List<byte[]> plain = new ArrayList<>(args);
        plain.set(0, Resp.bytes(command));
        byte[] key = args.get(1);
        synchronized (LOCK) {
            if (READS.contains(command)) {
                return read(layer, key, layer.redis(plain));
            }
            long expected;
            try {
                expected = Long.parseLong(Resp.str(plain.remove(plain.size() - 1)));
            } catch (NumberFormatException e) {
                return new Resp.Error("ERR the version must be a number");
            }
            long current = stored(layer, key);
            if (expected > 0 && expected != current) {
                return new Resp.Error("errorCode:e12 version mismatch: expected " + expected + ", stored " + current);
            }
            Object[] before = state(layer, key);
            Object reply = layer.redis(plain);
            if (reply instanceof Resp.Error) {
                return reply;
            }
            if (command.equals("DEL")) {
                layer.redis(List.of(Resp.bytes("DEL"), Resp.bytes(versionKey(key))));
                return reply;
            }
            if (!Arrays.deepEquals(before, state(layer, key))) {
                if (command.startsWith("RENAME")) {
                    // the version goes with the key to its new name
                    layer.redis(List.of(Resp.bytes("SET"), Resp.bytes(versionKey(args.get(2))),
                            Resp.bytes(String.valueOf(current))));
                    layer.redis(List.of(Resp.bytes("DEL"), Resp.bytes(versionKey(key))));
                    key = args.get(2);
                }
                layer.redis(List.of(Resp.bytes("INCR"), Resp.bytes(versionKey(key))));
            }
            return command.equals("GETSET") ? read(layer, key, reply) : reply;
        }
    }

    /**
     * What a write can change of a key: its serialized value and its expiry time.
     */
    private static Object[] state(CommandLayer layer, byte[] key) throws IOException {
        return new Object[] { layer.redis(List.of(Resp.bytes("DUMP"), key)),
                layer.redis(List.of(Resp.bytes("PEXPIRETIME"), key)) };
    }

    private static Object read(CommandLayer layer, byte[] key, Object reply) throws IOException {
        if (reply instanceof Resp.Error) {
            return reply;
        }
        if (Long.valueOf(0).equals(layer.redis(List.of(Resp.bytes("EXISTS"), key)))) {
            return Resp.NIL_ARRAY;
        }
        List<Object> flat = new ArrayList<>();
        flat.add(Resp.bytes(String.valueOf(stored(layer, key))));
        flatten(reply, flat);
        return flat;
    }

    private static void flatten(Object reply, List<Object> flat) {
        if (reply instanceof List<?> list) {
            for (Object item : list) {
                flatten(item, flat);
            }
        } else if (reply instanceof Long || reply instanceof Resp.Status) {
            flat.add(Resp.bytes(reply instanceof Resp.Status s ? s.text() : reply.toString()));
        } else if (reply != Resp.NIL_ARRAY) {
            flat.add(reply);
        }
    }
}
