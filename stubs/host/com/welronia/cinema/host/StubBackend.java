/*
 * Stand-in for the cinema's backend, which can't be had here: a small working server on
 * 127.0.0.1 port 80 (stubs/hosts points the code's host names at it). It answers
 * /mobile.php?data=sessions|upcoming|updated from the JSON files of its data folder, serves the
 * other files of that folder (images, trailer and booking pages), keeps the device ids posted to
 * /cinema/save-device-id.php, and answers anything else with 404.
 */
package com.welronia.cinema.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubBackend {

	private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL);

	/** Every request it was sent, as path?query. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/** The fields of every device id post it accepted. */
	public final List<Map<String, String>> devices = new CopyOnWriteArrayList<Map<String, String>>();
	private final File mData;
	private HttpServer mServer;

	public StubBackend(File dataFolder) {
		mData = dataFolder;
	}

	public void start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(query == null ? path : path + "?" + query);
		if (path.equals("/mobile.php")) {
			String data = parameters(query).get("data");
			if ("updated".equals(data)) {
				long newest = Math.max(new File(mData, "sessions.json").lastModified(),
						new File(mData, "upcoming.json").lastModified());
				send(exchange, 200, ("{\"updated\":" + newest / 1000 + "}").getBytes(StandardCharsets.UTF_8));
			} else if ("sessions".equals(data) || "upcoming".equals(data)) {
				send(exchange, 200, Files.readAllBytes(new File(mData, data + ".json").toPath()));
			} else {
				send(exchange, 404, new byte[0]);
			}
		} else if (path.equals("/cinema/save-device-id.php") && exchange.getRequestMethod().equals("POST")) {
			Map<String, String> fields = new HashMap<String, String>();
			Matcher part = PART.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			while (part.find()) {
				fields.put(part.group(1), part.group(2));
			}
			if (fields.get("device_id") == null) {
				send(exchange, 400, "device_id missing".getBytes(StandardCharsets.UTF_8));
			} else {
				devices.add(fields);
				send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
			}
		} else {
			File file = new File(mData, path);
			boolean inside = file.getCanonicalPath().startsWith(mData.getCanonicalPath() + File.separator);
			send(exchange, inside && file.isFile() ? 200 : 404, inside && file.isFile()
					? Files.readAllBytes(file.toPath()) : new byte[0]);
		}
	}

	private static Map<String, String> parameters(String query) {
		Map<String, String> parameters = new HashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] keyValue = pair.split("=", 2);
			parameters.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
					keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
		}
		return parameters;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
