// Stand-in for the app maker's app-list server, which can't be had here: an HTTP server on this
// machine that answers a POST to /applist.php with {"data":[{"AppName","PkgName","AppIcon"}, ...]},
// built from applist.txt beside it (one app a line: name|package|icon file), and serves the icons.
package applist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListServer {
	static final Path DIR = Paths.get("stubs/server/applist");

	/** Starts the server on a free loopback port and returns its base address. */
	public static String start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
		server.createContext("/applist.php", exchange -> {
			JSONArray apps = new JSONArray();
			try {
				for (String line : Files.readAllLines(DIR.resolve("applist.txt"))) {
					String[] app = line.split("\\|");
					apps.put(new JSONObject().put("AppName", app[0]).put("PkgName", app[1])
							.put("AppIcon", base + "/icons/" + app[2]));
				}
				send(exchange, new JSONObject().put("data", apps).toString().getBytes(StandardCharsets.UTF_8));
			} catch (JSONException e) {
				throw new IOException(e);
			}
		});
		server.createContext("/icons/", exchange -> send(exchange, Files.readAllBytes(
				DIR.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString()))));
		server.start();
		return base;
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
