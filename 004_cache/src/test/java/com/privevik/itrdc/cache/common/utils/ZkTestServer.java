package com.privevik.itrdc.cache.common.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.apache.zookeeper.server.NIOServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

/**
 * The real ZooKeeper server, in process on 127.0.0.1 with a temporary data directory.
 */
public class ZkTestServer implements AutoCloseable {

    public final File dataDir;
    public final int port;
    private ZooKeeperServer server;
    private NIOServerCnxnFactory factory;

    public ZkTestServer() throws Exception {
        dataDir = Files.createTempDirectory("zk").toFile();
        // Port 0 lets the OS pick a free port. It is kept so start() after close() binds the same
        // address and clients can reconnect.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        start();
    }

    /** Waits up to 20 s for the condition, then asserts it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for at most 20 s.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // Evaluated once more so a condition that turns true at the deadline still passes, and a
        // timeout fails as an assertion.
        assertTrue(condition.getAsBoolean());
    }

    public String hosts() {
        return "127.0.0.1:" + port;
    }

    public void start() throws Exception {
        // Snapshot and transaction log share dataDir, with a 2000 ms tick. A restart reuses that
        // directory, so the tree survives.
        server = new ZooKeeperServer(dataDir, dataDir, 2000);
        factory = new NIOServerCnxnFactory();
        // Accepts at most 100 client connections.
        factory.configure(new InetSocketAddress("127.0.0.1", port), 100);
        factory.startup(server);
    }

    /** Has the server write a snapshot of its tree to its data directory. */
    public void snapshot() {
        server.takeSnapshot();
    }

    /** Has the server close the session, as when it times out; its client then sees it expired. */
    public void expire(long sessionId) {
        server.closeSession(sessionId);
    }

    @Override
    public void close() {
        factory.shutdown();
        server.shutdown();
    }
}
