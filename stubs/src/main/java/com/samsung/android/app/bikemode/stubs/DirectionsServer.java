/*
 * Stand-in for the Google Directions web service (maps.googleapis.com/maps/api/directions/json) that
 * the smart reply asks for the arrival time (RealTimeUpdateService.buildRouteUrl / RouteFetchTask).
 * A small HTTP server on 127.0.0.1: it answers each request's origin and destination ("lat,lng")
 * with one route whose duration is the great-circle distance between them at a fixed speed, in the
 * service's JSON layout ("key" : value, a leg's distance and duration with "text" and "value").
 * Point the app at it with the Java system property bikemode.directions.url = getUrl().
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
import java.util.Locale;
import java.util.Map;

public final class DirectionsServer {

    /** Where the app appends its query (origin, destination, mode ...). */
    public static final String PATH = "/maps/api/directions/json";

    private static final double EARTH_RADIUS_M = 6371000.0;

    private final double speedKmh;
    private HttpServer server;

    /** @param speedKmh the speed the route is travelled at, e.g. 40 for town driving */
    public DirectionsServer(double speedKmh) {
        this.speedKmh = speedKmh;
    }

    /** Starts listening on 127.0.0.1 at a free port. */
    public DirectionsServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::answer);
        server.start();
        return this;
    }

    /** The directions URL to give the app (without the query). */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Great-circle (haversine) distance in metres between two points given in degrees. */
    public static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /** The duration text the service writes: "1 min", "25 mins", "1 hour 5 mins", "2 days 3 hours". */
    public static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        long days = minutes / (24 * 60);
        long hours = (minutes / 60) % 24;
        long mins = minutes % 60;
        if (days > 0) {
            return unit(days, "day") + (hours > 0 ? " " + unit(hours, "hour") : "");
        }
        if (hours > 0) {
            return unit(hours, "hour") + (mins > 0 ? " " + unit(mins, "min") : "");
        }
        return unit(mins, "min");
    }

    private static String unit(long n, String name) {
        return n + " " + name + (n == 1 ? "" : "s");
    }

    private void answer(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        double[] origin = parsePoint(query.get("origin"));
        double[] destination = parsePoint(query.get("destination"));
        if (origin == null || destination == null) {
            send(exchange, "{\n   \"routes\" : [],\n   \"status\" : \"INVALID_REQUEST\"\n}\n");
            return;
        }
        double metres = distanceMetres(origin[0], origin[1], destination[0], destination[1]);
        long seconds = Math.round(metres / (speedKmh / 3.6));
        String body = "{\n"
                + "   \"routes\" : [\n"
                + "      {\n"
                + "         \"legs\" : [\n"
                + "            {\n"
                + "               \"distance\" : {\n"
                + "                  \"text\" : \"" + String.format(Locale.US, "%.1f km", metres / 1000) + "\",\n"
                + "                  \"value\" : " + Math.round(metres) + "\n"
                + "               },\n"
                + "               \"duration\" : {\n"
                + "                  \"text\" : \"" + durationText(seconds) + "\",\n"
                + "                  \"value\" : " + seconds + "\n"
                + "               },\n"
                + "               \"end_location\" : {\n"
                + "                  \"lat\" : " + destination[0] + ",\n"
                + "                  \"lng\" : " + destination[1] + "\n"
                + "               },\n"
                + "               \"start_location\" : {\n"
                + "                  \"lat\" : " + origin[0] + ",\n"
                + "                  \"lng\" : " + origin[1] + "\n"
                + "               }\n"
                + "            }\n"
                + "         ],\n"
                + "         \"summary\" : \"great circle\"\n"
                + "      }\n"
                + "   ],\n"
                + "   \"status\" : \"OK\"\n"
                + "}\n";
        send(exchange, body);
    }

    /** "lat,lng" in degrees, or null when it is not two numbers in range. */
    private static double[] parsePoint(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                return null;
            }
            return new double[] {lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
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
}
