package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the dive computer firmware site (AppConstants.urlCheckUpdateFirmware and the
 * other firmware URLs, http://www.updates.example/), an outside host. It serves on 127.0.0.1 and
 * a free port; point the app at it through AppConstants' public URL fields
 * (urlCheckUpdateFirmware = url() + "firmware/%s_%s_Released.ini", ...). It serves the files of
 * the folder it is given, read afresh on each request:
 * <ul>
 * <li>GET firmware/&lt;name&gt; (the &lt;DCRID&gt;_&lt;LANG&gt;_Released.ini and .Readme texts):
 * that file as text/plain, 404 when the folder has no such file;</li>
 * <li>GET download2.php?f=&lt;name&gt; (the .FWR firmware): that file as
 * application/octet-stream, 404 when missing;</li>
 * <li>GET fu_update.php?code=..&amp;email=.. and getfulog.php?f=.. (the failed-update report):
 * 200 with an empty body; their query parameters are kept in {@link #reports()}.</li>
 * </ul>
 * Any other method is 405 and any other path 404. {@link #requests()} lists the paths and
 * queries asked for, oldest first.
 */
public class FirmwareServer {

	private final HttpServer server;
	private final File folder;
	private final List<String> requests = new ArrayList<String>();
	private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

	/** Starts serving the files of this folder. */
	public FirmwareServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** The site's root, "http://127.0.0.1:port/". */
	public String url() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The paths asked for, each with "?query" when it had one. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** The decoded query parameters of each fu_update.php and getfulog.php request. */
	public synchronized List<Map<String, String>> reports() {
		return new ArrayList<Map<String, String>>(reports);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = parameters(query);
		synchronized (this) {
			requests.add(query == null ? path : path + "?" + query);
		}
		if (!exchange.getRequestMethod().equals("GET")) {
			exchange.sendResponseHeaders(405, -1);
		} else if (path.startsWith("/firmware/") && path.indexOf('/', 10) < 0) {
			send(exchange, new File(folder, path.substring(10)), "text/plain; charset=UTF-8");
		} else if (path.equals("/download2.php") && params.containsKey("f")) {
			send(exchange, new File(folder, new File(params.get("f")).getName()), "application/octet-stream");
		} else if (path.equals("/fu_update.php") || path.equals("/getfulog.php")) {
			synchronized (this) {
				reports.add(params);
			}
			exchange.sendResponseHeaders(200, -1);
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	private static void send(HttpExchange exchange, File file, String type) throws IOException {
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parameters(String query) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return params;
	}
}
