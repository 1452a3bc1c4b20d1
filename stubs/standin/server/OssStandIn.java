/*
 * Unlike OSS, no request here is checked for a signature or a bucket: any bucket name is accepted,
 * and nothing is refused with 403 or NoSuchBucket.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server stand-in: stands in for the Aliyun OSS object store that the app's files go
 * to (OSSPartUtil and its SDK). A plain HTTP server on loopback keeping objects in memory by
 * bucket and key: PUT stores, GET and HEAD read, 404 NoSuchKey for what is not there. One store
 * runs per process (the app's OSS client keeps its address); starting it sets the system property
 * "oss.endpoint", where the app's OSSPartUtil looks for the store.
 */
public class OssStandIn {
    private static OssStandIn shared;

    private final HttpServer http;
    /**
     * Kept in the system properties, so that every copy of this class (Robolectric loads one per
     * sandbox, each with its own store, while the app's OSS client keeps whichever address it read
     * first) holds the same objects.
     */
    @SuppressWarnings("unchecked")
    private final Map<String, byte[]> objects = (Map<String, byte[]>) System.getProperties()
            .computeIfAbsent("standin.oss.objects", key -> new ConcurrentHashMap<String, byte[]>());

    private OssStandIn(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        System.setProperty("oss.endpoint", "http://127.0.0.1:" + http.getAddress().getPort());
    }

    /** The process's store, started on a free port when first asked for. */
    public static synchronized OssStandIn shared() {
        if (shared == null) {
            try {
                shared = new OssStandIn(0);
            } catch (IOException e) {
                throw new IllegalStateException("OSS stand-in cannot listen", e);
            }
        }
        return shared;
    }

    /** Forgets every object (a new server starts with an empty store). */
    public void clear() {
        objects.clear();
    }

    /** Stores an object the server itself makes (as a PUT would). */
    public void put(String bucket, String key, byte[] body) {
        objects.put(bucket + "/" + key, body);
    }

    /** Whether an object is stored in the bucket under a key that starts with the prefix. */
    public boolean has(String bucket, String prefix) {
        for (String name : objects.keySet()) {
            if (name.startsWith(bucket + "/" + prefix)) {
                return true;
            }
        }
        return false;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // Only the path is read and POST gets 405, so OSS's multipart calls (POST with
            // ?uploads, PUT with ?partNumber) are not served; a part PUT here replaces the whole
            // object.
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            String name = path.startsWith("/") ? path.substring(1) : path;
            String method = exchange.getRequestMethod();
            exchange.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
            if (method.equals("PUT")) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                objects.put(name, body);
                // The ETag is a hex Java array hash, whereas OSS gives a simply uploaded object
                // the hex MD5 of its content.
                exchange.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
                exchange.sendResponseHeaders(200, -1);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                byte[] body = objects.get(name);
                if (body == null) {
                    notFound(exchange, name, method.equals("HEAD"));
                    return;
                }
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                exchange.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
                if (method.equals("HEAD")) {
                    exchange.getResponseHeaders().add("Content-Length", String.valueOf(body.length));
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            } else if (method.equals("DELETE")) {
                objects.remove(name);
                exchange.sendResponseHeaders(204, -1);
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private static void notFound(HttpExchange exchange, String name, boolean head) throws IOException {
        // RequestId and HostId are fixed here, whereas OSS sends the request's own id and the
        // bucket's host.
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
                + "<Message>The specified key does not exist.</Message><RequestId>0</RequestId>"
                + "<HostId>127.0.0.1</HostId><Key>" + name + "</Key></Error>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/xml");
        if (head) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
