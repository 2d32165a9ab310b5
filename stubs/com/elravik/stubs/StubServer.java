/*
 * Stand-in for the login, order and switch servers: an HTTP server on 127.0.0.1 at a free port. It
 * records each request's path and form fields and answers the path /switch with its switch state,
 * the path set to fail with status 500, and any other path with the form fields as JSON.
 */
package com.elravik.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class StubServer {
    public final List<String> paths = new CopyOnWriteArrayList<String>();
    public final List<Map<String, String>> forms = new CopyOnWriteArrayList<Map<String, String>>();
    public volatile String switchState = "off";
    public volatile String failPath;
    private final HttpServer server;

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** host:port, as a standby_domain_name. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://" + host() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        paths.add(path);
        forms.add(form);
        int status = path.equals(failPath) ? 500 : 200;
        String answer = status == 500 ? "failed" : path.equals("/switch") ? switchState : new JSONObject(form).toString();
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }
}
