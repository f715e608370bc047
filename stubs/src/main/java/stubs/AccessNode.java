/*
 * Stand-in for the company's access node (not the product): RESP2 over TCP, each command run
 * through CommandLayer on a real Redis. Several can run at once; each answers GETACCESSLIST with
 * the whole node list it was started with.
 *
 * Start: java -cp stubs/target/classes stubs.AccessNode <port> [--redis host:port] [--password pw]
 *        [--group name=db]... [--nodes ip:port,ip:port...]
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessNode extends StubServer {

    public AccessNode(int port, CommandLayer.Settings settings) throws IOException {
        super(port, settings);
    }

    @Override
    protected void serve(Socket client, CommandLayer layer) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        OutputStream out = new BufferedOutputStream(client.getOutputStream());
        while (isOpen()) {
            List<byte[]> command;
            try {
                command = Resp.readCommand(in);
            } catch (EOFException e) {
                return;
            }
            if (!command.isEmpty()) {
                Resp.write(out, layer.execute(command));
                out.flush();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String redis = "127.0.0.1:6379";
        String password = null;
        Map<String, Integer> groups = new HashMap<>();
        List<String> nodes = new ArrayList<>(List.of("127.0.0.1:" + port));
        for (int i = 1; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--redis" -> redis = args[i + 1];
                case "--password" -> password = args[i + 1];
                case "--group" -> groups.put(args[i + 1].split("=")[0], Integer.parseInt(args[i + 1].split("=")[1]));
                case "--nodes" -> nodes = List.of(args[i + 1].split(","));
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        String[] hostPort = redis.split(":");
        new AccessNode(port, new CommandLayer.Settings(hostPort[0], Integer.parseInt(hostPort[1]), password, groups,
                nodes));
        System.out.println("AccessNode on 127.0.0.1:" + port + " -> Redis " + redis + ", nodes " + nodes);
        Thread.currentThread().join();
    }
}
