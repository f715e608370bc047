/*
 * Stand-in for the company's data-resource HTTP service (not the product), in memory. Under
 * /aep-ecloud-iamserver/openapi/v1/: POST data-resource stores the JSON resource under a new id
 * and answers it; PUT data-resource/{id} updates it; DELETE data-resource/{id} removes it;
 * GET data-resource/user?userId=...&tenantId=... answers a JSON array of the tenant's resources.
 * An unknown id gives 404.
 *
 * Start: java -cp stubs/target/classes:<fastjson jar> stubs.IamServer [port=8088]
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class IamServer implements AutoCloseable {

    public static final String BASE = "/aep-ecloud-iamserver/openapi/v1/data-resource";

    private final HttpServer server;
    private final Map<Long, JSONObject> resources = new ConcurrentSkipListMap<>();
    private final AtomicLong ids = new AtomicLong();

    public IamServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String rest = exchange.getRequestURI().getPath().substring(BASE.length());
            String method = exchange.getRequestMethod();
            if (rest.equals("/user") && method.equals("GET")) {
                String tenantId = query(exchange).get("tenantId");
                JSONArray list = new JSONArray();
                resources.values().stream()
                        .filter(r -> tenantId == null || tenantId.equals(String.valueOf(r.get("tenantId"))))
                        .forEach(list::add);
                answer(exchange, 200, list.toJSONString());
            } else if (rest.isEmpty() && method.equals("POST")) {
                JSONObject resource = JSON.parseObject(body(exchange));
                long id = ids.incrementAndGet();
                resource.put("id", id);
                resources.put(id, resource);
                answer(exchange, 200, resource.toJSONString());
            } else if (rest.matches("/\\d+") && (method.equals("PUT") || method.equals("DELETE"))) {
                long id = Long.parseLong(rest.substring(1));
                JSONObject resource = resources.get(id);
                if (resource == null) {
                    answer(exchange, 404, "{\"message\":\"no resource " + id + "\"}");
                } else if (method.equals("PUT")) {
                    resource.putAll(JSON.parseObject(body(exchange)));
                    resource.put("id", id);
                    answer(exchange, 200, resource.toJSONString());
                } else {
                    resources.remove(id);
                    answer(exchange, 200, resource.toJSONString());
                }
            } else {
                answer(exchange, 404, "{\"message\":\"no such call\"}");
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, JSON.toJSONString(Map.of("message", String.valueOf(e.getMessage()))));
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        new IamServer(port);
        System.out.println("IamServer on http://127.0.0.1:" + port + BASE);
    }
}
