package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google reverse geocoding service (GET
 * /maps/api/geocode/json?latlng=LAT,LNG&sensor=true), which the Bluetooth download screens reach
 * through their BASE_URL_GOOGLE_MAP fields. It serves on 127.0.0.1 from a table of places it is
 * given, each a position with its route, locality, first-level area and country: a request gets
 * the place nearest to latlng within 0.01 degrees as results[0], with formatted_address (the four
 * names joined by ", ") and address_components (long_name, short_name and one of the types
 * "route", "locality", "administrative_area_level_1", "country"), status "OK"; with no place that
 * near, or no latlng, an empty results array with status "ZERO_RESULTS".
 */
public final class ReverseGeocodeServer {

    private final HttpServer server;
    private final List<Object[]> places = new ArrayList<Object[]>();
    private final List<String> requests = new ArrayList<String>();

    public ReverseGeocodeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/maps/api/geocode/json", this::answer);
        server.start();
    }

    /** Adds a place to the table. */
    public ReverseGeocodeServer place(double lat, double lng, String route, String locality, String area, String country) {
        places.add(new Object[] {lat, lng, route, locality, area, country});
        return this;
    }

    /** The request URL in the form of BASE_URL_GOOGLE_MAP, latlng left as %s. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/geocode/json?latlng=%s&sensor=true";
    }

    /** The latlng values asked for so far, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String latlng = PlaceSearchServer.parameter(exchange.getRequestURI().getRawQuery(), "latlng");
        synchronized (this) {
            requests.add(latlng);
        }
        Object[] found = null;
        try {
            double lat = Double.parseDouble(latlng.split(",")[0].trim());
            double lng = Double.parseDouble(latlng.split(",")[1].trim());
            double best = 0.01;
            for (Object[] place : places) {
                double d = Math.max(Math.abs((Double) place[0] - lat), Math.abs((Double) place[1] - lng));
                if (d <= best) {
                    best = d;
                    found = place;
                }
            }
        } catch (RuntimeException e) {
            found = null;
        }
        StringBuilder body = new StringBuilder("{\"results\":[");
        if (found != null) {
            String[] types = {"route", "locality", "administrative_area_level_1", "country"};
            StringBuilder address = new StringBuilder();
            StringBuilder components = new StringBuilder();
            for (int i = 0; i < types.length; i++) {
                String name = json((String) found[2 + i]);
                address.append(i > 0 ? ", " : "").append(found[2 + i]);
                components.append(i > 0 ? "," : "").append("{\"long_name\":").append(name)
                        .append(",\"short_name\":").append(name)
                        .append(",\"types\":[\"").append(types[i]).append("\"]}");
            }
            body.append("{\"formatted_address\":").append(json(address.toString()))
                    .append(",\"address_components\":[").append(components).append("]}");
        }
        body.append("],\"status\":\"").append(found != null ? "OK" : "ZERO_RESULTS").append("\"}");
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
