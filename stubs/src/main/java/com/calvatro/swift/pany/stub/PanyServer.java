/*
 * Each request runs handle on the cached thread pool: after logging, /login.html gets a fixed
 * page, /auth/systemInfo gets its stored reply unwrapped, other /auth/ paths get reply()'s result
 * wrapped as {"data": ...}, and the rest get 404. For /auth/login, reply() matches accountName and
 * password from the JSON body; for /auth/loginUser, it matches the cookieId query value against
 * sid. Either returns a copy of the user without the password, or null. /auth/platAll keeps the
 * platforms whose type equals the body's type, or all of them when there is none.
 */
package com.calvatro.swift.pany.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the pany sign-in server, which is the maker's and is not rebuilt. It answers the
 * paths the client calls from the data file pany-server.json (users with their sid, account name
 * and password, platforms, and a reply for every other path) and prints each request on one line.
 */
public class PanyServer {

    public static final int DEFAULT_PORT = 8090;

    /**
     * Every request, as printed: path, query and body.
     */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final JSONObject data;
    private final HttpServer server;

    public PanyServer(int port) throws IOException {
        try (InputStream in = PanyServer.class.getResourceAsStream("/pany-server.json")) {
            data = JSON.parseObject(new String(read(in), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        PanyServer server = new PanyServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start();
        System.out.println("pany server stand-in listening on http://localhost:" + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String line = path + (query == null ? "" : "?" + query) + " " + body;
        System.out.println(line);
        requests.add(line);
        if ("/login.html".equals(path)) {
            write(exchange, 200, "text/html", "<html><body><h1>pany sign-in</h1></body></html>");
        } else if ("/auth/systemInfo".equals(path)) {
            write(exchange, 200, "application/json", JSON.toJSONString(data.getJSONObject("replies").get(path)));
        } else if (path.startsWith("/auth/")) {
            JSONObject reply = new JSONObject();
            reply.put("data", reply(path, query, body));
            write(exchange, 200, "application/json", reply.toJSONString());
        } else {
            write(exchange, 404, "text/plain", "not found");
        }
    }

    private Object reply(String path, String query, String body) {
        JSONObject param = body.startsWith("{") ? JSON.parseObject(body) : new JSONObject();
        String cookieId = query != null && query.startsWith("cookieId=") ? query.substring("cookieId=".length()) : null;
        if ("/auth/login".equals(path) || "/auth/loginUser".equals(path)) {
            for (Object item : data.getJSONArray("users")) {
                JSONObject user = (JSONObject) item;
                boolean match = "/auth/login".equals(path)
                        ? user.getString("accountName").equals(param.getString("accountName")) && user.getString("password").equals(param.getString("password"))
                        : user.getString("sid").equals(cookieId);
                if (match) {
                    JSONObject reply = (JSONObject) user.clone();
                    reply.remove("password");
                    return reply;
                }
            }
            return null;
        }
        if ("/auth/platAll".equals(path)) {
            Integer type = param.getInteger("type");
            List<Object> platforms = new ArrayList<Object>();
            for (Object item : data.getJSONArray("platforms")) {
                if (type == null || type.equals(((JSONObject) item).getInteger("type"))) {
                    platforms.add(item);
                }
            }
            return platforms;
        }
        return data.getJSONObject("replies").get(path);
    }

    private static void write(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
