// Stand-in for the two weather web services the app names by fixed URLs, which cannot be reached
// here: a small HTTP server on a free loopback port that serves both endpoints from the table in
// stubs/places.csv. The app reaches it through the JVM's http.proxyHost / http.proxyPort, so the
// URLs in the code stay as they are.
package com.pritalio.thermo.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class WeatherServer {

    private final HttpServer server;

    /** Starts the server and points the JVM's HTTP proxy at it. */
    public WeatherServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/examplecorp/thermo", exchange -> answer(exchange, "l", false));
        server.createContext("/auto/wui/geo/WXCurrentObXML/index.xml", exchange -> answer(exchange, "query", true));
        server.start();
        // The JDK applies http.proxyHost to plain http URLs only, so an https request goes
        // straight to its host and never reaches this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void answer(HttpExchange exchange, String key, boolean xml) throws IOException {
        String query = parameter(exchange.getRequestURI().getRawQuery(), key);
        Places.Place place = query == null ? null : Places.find(query);
        if (place == null) {
            send(exchange, 404, "text/plain", "unknown location");
        } else if (xml) {
            send(exchange, 200, "text/xml", String.format(Locale.US,
                    "<?xml version=\"1.0\"?><current_observation><display_location>"
                    + "<state_name>%s</state_name><city>%s</city><country_iso3166>%s</country_iso3166>"
                    + "</display_location><temp_c>%d</temp_c><temp_f>%.1f</temp_f><wind_mph>%d</wind_mph>"
                    + "</current_observation>", place.country, place.city, place.countryCode,
                    place.todayCelsius, fahrenheit(place.todayCelsius), place.windMph));
        } else {
            send(exchange, 200, "application/json", String.format(Locale.US,
                    "{\"yesterday\":{\"avgTempC\":%d},\"current\":{\"avgTempC\":%d,\"avgTempF\":%.1f,\"wspdF\":%d}}",
                    place.yesterdayCelsius, place.todayCelsius, fahrenheit(place.todayCelsius), place.windMph));
        }
    }

    private static double fahrenheit(int celsius) {
        return celsius * 9 / 5.0 + 32;
    }

    private static String parameter(String rawQuery, String key) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
