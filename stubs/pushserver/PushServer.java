// Stand-in for the app's push registration server (registerGCM.php, getCategories.php,
// setCategories.php), which can't be had: a small working replacement that runs on this machine.
// Start: java stubs/pushserver/PushServer.java [port] [categories file]
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {
	private final HttpServer server;
	private final String categories;
	// email -> {gcm_id, app_type}
	private final Map<String, String[]> registrations = new ConcurrentHashMap<String, String[]>();
	// email -> chosen category ids, joined by commas
	private final Map<String, String> chosenCategories = new ConcurrentHashMap<String, String>();

	public PushServer(int port, Path categoriesFile) throws IOException {
		StringBuilder json = new StringBuilder("[");
		for (String line : Files.readAllLines(categoriesFile, StandardCharsets.UTF_8)) {
			String[] idAndName = line.split(",", 2);
			if (idAndName.length == 2) {
				json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(quote(idAndName[0].trim()))
						.append(",\"cat_name\":").append(quote(idAndName[1].trim())).append("}");
			}
		}
		categories = json.append("]").toString();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/registerGCM.php", exchange -> {
			Map<String, String> query = query(exchange);
			String email = query.get("email"), gcmId = query.get("gcm_id"), appType = query.get("app_type");
			if (isEmpty(email) || isEmpty(gcmId) || isEmpty(appType)) {
				answer(exchange, status("MISSING_PARAMETER"));
			} else {
				registrations.put(email, new String[] { gcmId, appType });
				answer(exchange, status("SUCCESS"));
			}
		});
		server.createContext("/getCategories.php", exchange -> answer(exchange, categories));
		server.createContext("/setCategories.php", exchange -> {
			Map<String, String> query = query(exchange);
			String email = query.get("email"), cat = query.get("cat");
			if (isEmpty(email) || !registrations.containsKey(email) || cat == null) {
				answer(exchange, status("NOT_REGISTERED"));
			} else {
				chosenCategories.put(email, cat);
				answer(exchange, status("SUCCESS"));
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String[] getRegistration(String email) {
		return registrations.get(email);
	}

	public String getChosenCategories(String email) {
		return chosenCategories.get(email);
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] keyAndValue = pair.split("=", 2);
				query.put(URLDecoder.decode(keyAndValue[0], "UTF-8"),
						keyAndValue.length == 2 ? URLDecoder.decode(keyAndValue[1], "UTF-8") : "");
			}
		}
		return query;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String status(String status) {
		return "{\"status\":" + quote(status) + "}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		PushServer server = new PushServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/pushserver/categories.txt"));
		System.out.println("Push server on http://127.0.0.1:" + server.getPort() + "/");
	}
}
