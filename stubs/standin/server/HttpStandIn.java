package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the outside web services the app asks over plain HTTP: the server-node list
 * (GET /node: {"server", "cn": [hosts], "en": [hosts]}), the country lookup (GET /json:
 * {"country"}), the public-address lookups (GET /raw: the address; GET /?format=json: {"ip"}) and
 * the log upload (POST /upload, a multipart form with a "file" part, kept by file name). A plain
 * HTTP server on loopback; the app's OKHttpUtil sends every such request to the address of the
 * system property "http.standin", which starting this stand-in sets.
 */
public class HttpStandIn {
    private static HttpStandIn shared;

    private final HttpServer http;
    /** The region the node list says the app's server is in ("cn" or "en"). */
    public volatile String server = "cn";
    /** The node hosts the list hands out (the app adds the server port). */
    public final List<String> cnNodes = new ArrayList<>();
    public final List<String> enNodes = new ArrayList<>();
    /** The country the lookup tells. */
    public volatile String country = "China";
    /** Uploaded files: name -> content. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private HttpStandIn(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        System.setProperty("http.standin", "http://127.0.0.1:" + http.getAddress().getPort());
        clear();
    }

    /** The process's stand-in, started on a free port when first asked for. */
    public static HttpStandIn shared() {
        return start(0);
    }

    /** The process's stand-in, started on the port (0: a free one) unless it runs already. */
    public static synchronized HttpStandIn start(int port) {
        if (shared == null) {
            try {
                shared = new HttpStandIn(port);
            } catch (IOException e) {
                throw new IllegalStateException("HTTP stand-in cannot listen", e);
            }
        }
        return shared;
    }

    /** Back to the first state: one node, this machine, in each list; no uploads. */
    public synchronized void clear() {
        server = "cn";
        country = "China";
        cnNodes.clear();
        enNodes.clear();
        cnNodes.add("127.0.0.1");
        enNodes.add("127.0.0.1");
        uploads.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String method = exchange.getRequestMethod();
            if (method.equals("GET") && path.equals("/node")) {
                synchronized (this) {
                    send(exchange, "{\"server\":\"" + server + "\",\"cn\":" + json(cnNodes) + ",\"en\":" + json(enNodes) + "}");
                }
            } else if (method.equals("GET") && path.equals("/json")) {
                // The country is always the value of the country field, whatever address asks,
                // whereas a real country lookup judges it from the address the request comes from.
                send(exchange, "{\"country\":\"" + country + "\"}");
            } else if (method.equals("GET") && path.equals("/raw")) {
                send(exchange, exchange.getRemoteAddress().getAddress().getHostAddress());
            } else if (method.equals("GET") && "format=json".equals(query)) {
                // Like /raw, this always answers with the loopback address the request came from,
                // never a public one.
                send(exchange, "{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}");
            } else if (method.equals("POST") && path.equals("/upload")) {
                upload(exchange);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = type == null ? null : Pattern.compile("boundary=(\\S+)").matcher(type);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Matcher part = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(text);
        if (boundary == null || !boundary.find() || !part.find()) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        int start = text.indexOf("\r\n\r\n", part.end()) + 4;
        int end = text.indexOf("\r\n--" + boundary.group(1), start);
        String name = new String(part.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        uploads.put(name, text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        send(exchange, "ok");
    }

    private static String json(List<String> hosts) {
        StringBuilder s = new StringBuilder("[");
        for (String host : hosts) {
            s.append(s.length() > 1 ? "," : "").append('"').append(host).append('"');
        }
        return s.append(']').toString();
    }

    private static void send(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
