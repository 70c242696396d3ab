package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the news feed host (FrgNewsListActivity's feed address,
 * http://newsfeed.example/news/news.xml), an outside host. It serves on 127.0.0.1 and a free port
 * and acts as the HTTP proxy the app is pointed at (the JVM's http.proxyHost = host(),
 * http.proxyPort = port()), so it takes the absolute-URI request line of a proxied GET. A GET for
 * the path /news/news.xml answers with the feed file it is given, read afresh on each request so
 * that a changed file is what the next request gets, as text/xml; a missing file is 404 and any
 * other method 405. Other paths are 404.
 */
public class NewsFeedServer {

	private final HttpServer server;
	private final File feed;

	/** Starts serving this feed file. */
	public NewsFeedServer(File feed) throws IOException {
		this.feed = feed;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/news/news.xml", this::answer);
		server.start();
	}

	public String host() {
		return server.getAddress().getAddress().getHostAddress();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/news/news.xml")) {
			exchange.sendResponseHeaders(404, -1);
		} else if (!exchange.getRequestMethod().equals("GET")) {
			exchange.sendResponseHeaders(405, -1);
		} else if (!feed.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = Files.readAllBytes(feed.toPath());
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
