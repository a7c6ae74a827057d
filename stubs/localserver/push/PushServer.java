/*
 * Stands in for the push server that the app's push client sends its registrations to
 * (com.peltevio.sdk.push.task.RegisterTask). It runs on the JDK's HTTP server, bound to 127.0.0.1,
 * checks and stores each registration and answers {"error_code":..,"error_msg":..}.
 * Run: java -cp <classes> localserver.push.PushServer <port> <path> <appId>
 * (the app's asset push.prop names the address and app id: 18090, /push/register, 1001).
 */
package localserver.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {
    private final int port;
    private final String path;
    private final String appId;
    private final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    private HttpServer server;

    public PushServer(int port, String path, String appId) {
        this.port = port;
        this.path = path;
        this.appId = appId;
    }

    /**
     * @return the port bound (useful when 0 was given)
     */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(path, this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * @return every stored registration by its id
     */
    public Map<String, Map<String, String>> registrations() {
        return new HashMap<>(registrations);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> fields = decode(read(exchange.getRequestBody()));
        int code = 0;
        String msg = "ok";
        for (String name : new String[]{"app_id", "registration_id", "client_id"}) {
            String value = fields.get(name);
            if (value == null || value.isEmpty()) {
                code = 1;
                msg = "missing " + name;
                break;
            }
        }
        if (code == 0 && !appId.equals(fields.get("app_id"))) {
            code = 2;
            msg = "unknown app";
        }
        if (code == 0) {
            registrations.put(fields.get("registration_id"), fields);
        }
        byte[] body = ("{\"error_code\":" + code + ",\"error_msg\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> decode(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    public static void main(String[] args) throws IOException {
        PushServer server = new PushServer(Integer.parseInt(args[0]), args[1], args[2]);
        int bound = server.start();
        System.out.println("push server on http://127.0.0.1:" + bound + args[1]);
    }
}
