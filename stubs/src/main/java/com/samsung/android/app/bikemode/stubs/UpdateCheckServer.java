/*
 * Stand-in for the app store's update-check service (stubUpdateCheck.as) that the About page asks
 * (BMAboutPageActivity.checkForUpdates). A small HTTP server on 127.0.0.1: it is started with the
 * latest version the store offers and answers each check from the versionCode the request carries.
 * Point the app at it with the Java system property bikemode.update.url = getUrl().
 */
package com.samsung.android.app.bikemode.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class UpdateCheckServer {

    /** Where checkForUpdates appends its query. */
    public static final String PATH = "/stub/stubUpdateCheck.as";

    /** resultCode: the asked version is the latest (or newer). */
    public static final int RESULT_UP_TO_DATE = 1;
    /** resultCode: a newer version is offered. */
    public static final int RESULT_UPDATE_AVAILABLE = 2;

    private final int latestVersionCode;
    private final String latestVersionName;
    private HttpServer server;

    public UpdateCheckServer(int latestVersionCode, String latestVersionName) {
        this.latestVersionCode = latestVersionCode;
        this.latestVersionName = latestVersionName;
    }

    /** Starts listening on 127.0.0.1 at a free port. */
    public UpdateCheckServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::answer);
        server.start();
        return this;
    }

    /** The update URL to give the app (without the query). */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String appId = query.get("appId");
        int asked;
        try {
            asked = Integer.parseInt(query.get("versionCode"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "versionCode missing or not a number");
            return;
        }
        boolean newer = latestVersionCode > asked;
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n<appInfo>\n"
                + "<appId>" + escape(appId) + "</appId>\n"
                + "<resultCode>" + (newer ? RESULT_UPDATE_AVAILABLE : RESULT_UP_TO_DATE) + "</resultCode>\n"
                + "<resultMsg>" + (newer ? "update available" : "no update") + "</resultMsg>\n"
                + "<versionCode>" + latestVersionCode + "</versionCode>\n"
                + "<versionName>" + escape(latestVersionName) + "</versionName>\n"
                + "</appInfo>\n</result>\n";
        send(exchange, 200, body);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null) {
            return values;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return values;
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
