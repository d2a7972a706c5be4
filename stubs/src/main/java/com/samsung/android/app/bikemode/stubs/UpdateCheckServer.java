/*
 * Stand-in for the app store's update-check service (stubUpdateCheck.as) that the About page asks
 * (BMAboutPageActivity.checkForUpdates). A small HTTP server on 127.0.0.1: it is started with the
 * latest version the store offers and answers each check from the versionCode the request carries.
 * Point the app at it with the Java system property bikemode.update.url = getUrl().
 */
package com.samsung.android.app.bikemode.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public final class UpdateCheckServer extends LocalHttpServer {

    /** Where checkForUpdates appends its query. */
    public static final String PATH = "/stub/stubUpdateCheck.as";

    /** resultCode: the asked version is the latest (or newer). */
    public static final int RESULT_UP_TO_DATE = 1;
    /** resultCode: a newer version is offered. */
    public static final int RESULT_UPDATE_AVAILABLE = 2;

    private final int latestVersionCode;
    private final String latestVersionName;

    public UpdateCheckServer(int latestVersionCode, String latestVersionName) {
        super(PATH);
        this.latestVersionCode = latestVersionCode;
        this.latestVersionName = latestVersionName;
    }

    /** Starts listening on 127.0.0.1 at a free port. */
    public UpdateCheckServer start() throws IOException {
        listen();
        return this;
    }

    @Override
    void answer(HttpExchange exchange, Map<String, String> query) throws IOException {
        String appId = query.get("appId");
        int asked;
        try {
            asked = Integer.parseInt(query.get("versionCode"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", "versionCode missing or not a number");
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
        send(exchange, 200, "text/xml; charset=utf-8", body);
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
