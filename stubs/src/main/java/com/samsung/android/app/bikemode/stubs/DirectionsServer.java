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

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public final class DirectionsServer extends LocalHttpServer {

    /** Where the app appends its query (origin, destination, mode ...). */
    public static final String PATH = "/maps/api/directions/json";

    private static final String JSON = "application/json; charset=UTF-8";

    private static final double EARTH_RADIUS_M = 6371000.0;

    private final double speedKmh;

    /** @param speedKmh the speed the route is travelled at, e.g. 40 for town driving */
    public DirectionsServer(double speedKmh) {
        super(PATH);
        this.speedKmh = speedKmh;
    }

    /** Starts listening on 127.0.0.1 at a free port. */
    public DirectionsServer start() throws IOException {
        listen();
        return this;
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

    @Override
    void answer(HttpExchange exchange, Map<String, String> query) throws IOException {
        exchange.getRequestBody().readAllBytes();
        // Only origin and destination are read, and only as "lat,lng"; the real service also takes
        // addresses and place ids and heeds mode and departure time, which are ignored here.
        double[] origin = parsePoint(query.get("origin"));
        double[] destination = parsePoint(query.get("destination"));
        if (origin == null || destination == null) {
            send(exchange, 200, JSON, "{\n   \"routes\" : [],\n   \"status\" : \"INVALID_REQUEST\"\n}\n");
            return;
        }
        double metres = distanceMetres(origin[0], origin[1], destination[0], destination[1]);
        long seconds = Math.round(metres / (speedKmh / 3.6));
        // The real service's answer holds more than this, such as each leg's steps, the route's
        // bounds and overview_polyline, and geocoded_waypoints, all of which are left out.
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
        send(exchange, 200, JSON, body);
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
}
