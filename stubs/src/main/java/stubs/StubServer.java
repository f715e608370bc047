/*
 * Part of the stand-ins for the company's servers (not the product): a TCP server on loopback
 * that serves each client on its own thread and drops every client when it is closed.
 */
package stubs;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class StubServer implements Closeable {

    protected final CommandLayer.Settings settings;
    private final ServerSocket server;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    protected StubServer(int port, CommandLayer.Settings settings) throws IOException {
        this.settings = settings;
        this.server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(this::accept, getClass().getSimpleName() + "-" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    protected boolean isOpen() {
        return !server.isClosed();
    }

    private void accept() {
        while (isOpen()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                if (!isOpen()) {
                    client.close();
                }
                Thread t = new Thread(() -> {
                    try (client; CommandLayer layer = new CommandLayer(settings)) {
                        serve(client, layer);
                    } catch (IOException | RuntimeException e) {
                        // a broken request or connection ends this client
                    } finally {
                        clients.remove(client);
                    }
                }, getClass().getSimpleName() + "-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /**
     * Answers the client's requests, running each through the client's own command layer.
     */
    protected abstract void serve(Socket client, CommandLayer layer) throws IOException;

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket client : clients) {
            client.close();
        }
    }
}
