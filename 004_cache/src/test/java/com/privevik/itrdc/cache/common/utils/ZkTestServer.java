package com.privevik.itrdc.cache.common.utils;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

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
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        start();
    }

    public String hosts() {
        return "127.0.0.1:" + port;
    }

    public void start() throws Exception {
        server = new ZooKeeperServer(dataDir, dataDir, 2000);
        factory = new NIOServerCnxnFactory();
        factory.configure(new InetSocketAddress("127.0.0.1", port), 100);
        factory.startup(server);
    }

    /** Has the server write a snapshot of its tree to its data directory. */
    public void snapshot() {
        server.takeSnapshot();
    }

    @Override
    public void close() {
        factory.shutdown();
        server.shutdown();
    }
}
