package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Google Places Text Search service (GET
 * /maps/api/place/textsearch/json?query=...&sensor=true&key=...), which the app reaches through
 * ApiServices.GOOGLE_MAP_API. It serves on 127.0.0.1 from a table of places it is given: a query
 * finds every place whose name occurs in it, ignoring case, in the order the places were given,
 * and the answer lists them as results[i] with name and geometry.location.lat/lng, status "OK";
 * a query that finds none gets an empty results array with status "ZERO_RESULTS", and a request
 * without a key "REQUEST_DENIED".
 */
public final class PlaceSearchServer {

	private final HttpServer server;
	private final Map<String, double[]> places = new LinkedHashMap<String, double[]>();
	private final List<String> queries = new ArrayList<String>();

	public PlaceSearchServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/maps/api/place/textsearch/json", this::answer);
		server.start();
	}

	/** Adds a place to the table. */
	public PlaceSearchServer place(String name, double lat, double lng) {
		places.put(name, new double[] {lat, lng});
		return this;
	}

	/** The request URL in the form of ApiServices.GOOGLE_MAP_API: query first, then key. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort()
				+ "/maps/api/place/textsearch/json?query=%s&sensor=true&key=%s";
	}

	/** The decoded queries received so far, oldest first. */
	public synchronized List<String> queries() {
		return new ArrayList<String>(queries);
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String query = parameter(exchange.getRequestURI().getRawQuery(), "query");
		String key = parameter(exchange.getRequestURI().getRawQuery(), "key");
		synchronized (this) {
			queries.add(query);
		}
		StringBuilder results = new StringBuilder();
		for (Map.Entry<String, double[]> place : places.entrySet()) {
			if (query != null && query.toLowerCase(Locale.ROOT).contains(place.getKey().toLowerCase(Locale.ROOT))) {
				results.append(results.length() == 0 ? "" : ",")
						.append("{\"name\":\"").append(place.getKey().replace("\\", "\\\\").replace("\"", "\\\""))
						.append("\",\"geometry\":{\"location\":{\"lat\":").append(place.getValue()[0])
						.append(",\"lng\":").append(place.getValue()[1]).append("}}}");
			}
		}
		String status = key == null || key.isEmpty() ? "REQUEST_DENIED" : results.length() > 0 ? "OK" : "ZERO_RESULTS";
		if (status.equals("REQUEST_DENIED")) {
			results.setLength(0);
		}
		byte[] body = ("{\"results\":[" + results + "],\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static String parameter(String rawQuery, String name) throws UnsupportedEncodingException {
		if (rawQuery == null) {
			return null;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}
}
