/*
 * Starts everything once per test run in the static initializer: a PanyServer on a free port, a
 * temporary config folder that points at it, and Jetty with LoginFilter then PermissionFilter in
 * front of a servlet that answers every path. Tests send plain requests with get. They run code
 * inside a request with run, which passes a Callable to the servlet through shared static fields
 * and reads its outcome back. count checks which calls reached the pany server.
 */
package com.calvatro.swift.pany.client;

import com.alibaba.fastjson.JSON;
import com.calvatro.swift.pany.client.filter.LoginFilter;
import com.calvatro.swift.pany.client.filter.PermissionFilter;
import com.calvatro.swift.pany.client.service.UserService;
import com.calvatro.swift.pany.stub.PanyServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Once per test run: the pany server stand-in on a free port, a config folder naming it as
 * global.config.path, and Jetty with LoginFilter and PermissionFilter in front of a servlet that
 * writes the current user, or runs the test's action inside the request.
 */
public final class Web {

    public static final PanyServer PANY;
    public static final String PANY_URL;
    public static final File CONFIG;
    public static final String BASE;
    /**
     * action and result are shared by the test thread and the Jetty request thread; volatile makes
     * a write on one visible on the other, and run is synchronized so only one action is pending
     * at a time.
     */
    private static volatile Callable<?> action;
    private static volatile Object result;

    static {
        try {
            // Port 0 picks a free port, and PANY_URL can only be built after start; it must exist
            // before clientJson writes it into the settings.
            PANY = new PanyServer(0);
            PANY.start();
            PANY_URL = "http://localhost:" + PANY.getPort();
            CONFIG = Files.createTempDirectory("pany-config").toFile();
            write("pany/pany-client/pany-client.json", clientJson("Demo Company", PANY_URL));
            write("pany/pany-web/mvn.environment.properties", "mvn.redis.host=localhost\nmvn.redis.port=6379\nmvn.redis.password=\nmvn.redis.expire=1800\n");
            // The property is set before Jetty starts the filters, so settings looked up through
            // it from then on come from this folder.
            System.setProperty("global.config.path", CONFIG.getPath());

            ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
            // Both filters run in the order they are added and only on direct requests. Their
            // whitelists differ: /pub skips only the login check and /run skips only the
            // permission check.
            FilterHolder login = context.addFilter(LoginFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
            login.setInitParameter("noCheckUrls", "/open*,/pub");
            FilterHolder permission = context.addFilter(PermissionFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
            permission.setInitParameter("systemId", "7");
            permission.setInitParameter("noCheckUrls", "/open*,/run");
            context.addServlet(new ServletHolder(new HttpServlet() {
                @Override
                protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                    try {
                        // The pending action runs on the request thread, where LoginFilter has
                        // bound the session, and its return value or whatever it threw is kept in
                        // result; the body is then the current user as JSON.
                        result = action != null ? action.call() : null;
                    } catch (Throwable e) {
                        result = e;
                    }
                    resp.getWriter().write(JSON.toJSONString(UserService.getCurrentUser()));
                }
            }), "/*");
            Server server = new Server(0);
            server.setHandler(context);
            server.start();
            BASE = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Loading this class starts it all: call it where a test needs that before its first request.
     */
    public static void start() {
    }

    public static String clientJson(String companyName, String lanUrl) {
        return "{\"companyName\":\"" + companyName + "\",\"panyUrl\":\"" + PANY_URL + "\",\"panyLanUrl\":\"" + lanUrl
                + "\",\"logoutUrl\":\"" + PANY_URL + "/logout\",\"subSystem\":[{\"code\":\"pany\",\"isExtendsSystem\":0},"
                + "{\"code\":\"deploy\",\"isExtendsSystem\":0}],\"extendsSystem\":[{\"code\":\"wiki\",\"isExtendsSystem\":1}]}";
    }

    public static void write(String path, String text) throws IOException {
        File file = new File(CONFIG, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * GET path with headers given as name, value pairs: {status, Location, body, Set-Cookie}.
     */
    public static String[] get(String path, String... headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        // Redirects are not followed, so callers see the 302 and its Location header.
        connection.setInstanceFollowRedirects(false);
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        int status = connection.getResponseCode();
        // Statuses of 400 and above carry their body on the error stream, which can be null. The
        // \A delimiter makes the scanner return the whole stream as one token, and an empty stream
        // gives an empty body.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        Scanner scanner = in == null ? null : new Scanner(in, "UTF-8").useDelimiter("\\A");
        String body = scanner != null && scanner.hasNext() ? scanner.next() : "";
        return new String[]{String.valueOf(status), connection.getHeaderField("Location"), body, connection.getHeaderField("Set-Cookie")};
    }

    /**
     * Runs the action inside a request to path with the sid cookie, and gives back what it returned.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T run(String sid, String path, Callable<T> call) throws Exception {
        action = call;
        try {
            String[] response = get(path, "Cookie", "sid=" + sid);
            // A failure inside the action is rethrown before the status is checked. If a filter
            // stopped the request, the action never ran and result is null, so the status check
            // fails instead with, for example, status 302.
            if (result instanceof Exception) {
                throw (Exception) result;
            } else if (result instanceof Error) {
                throw (Error) result;
            }
            if (!"200".equals(response[0])) {
                throw new AssertionError("status " + response[0]);
            }
            return (T) result;
        } finally {
            // Cleared so that a later plain get neither runs nor reports an old action.
            action = null;
            result = null;
        }
    }

    public static <T> T run(String sid, Callable<T> call) throws Exception {
        return run(sid, "/run", call);
    }

    /**
     * How many requests the pany server got whose line starts with the prefix.
     */
    public static long count(String prefix) {
        // Covers every request since the server started, so a count includes calls made by any
        // test that ran earlier.
        return PANY.requests.stream().filter(line -> line.startsWith(prefix)).count();
    }
}
