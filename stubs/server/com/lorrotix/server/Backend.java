/*
 * Stand-in for the app's backend, which can't be had (see README). It runs on this machine and is
 * reached through the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort): it reads the host and
 * path of the absolute URI it is sent and answers only the hosts and paths that utils.Interface names
 * (any other host gets 502). State lives in memory, seeded from the JSON data files beside it; every
 * call but login checks the session cookie. The endpoints of each area are in the *Api classes.
 */
package com.lorrotix.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorrotix.app.utils.Interface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Backend {

	/** One endpoint: answers a call with a JSONObject, JSONArray, String or byte[] (a PNG). */
	public interface Route {
		Object answer(Call call) throws Exception;
	}

	/** One request: its fields, uploaded files and the agent whose session it carries. */
	public static class Call {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public JSONObject agent;

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	private static final Map<String, Route> routes = new HashMap<String, Route>();
	private static final Map<String, Boolean> open = new HashMap<String, Boolean>();
	private static final List<Runnable> seeds = new ArrayList<Runnable>();
	/** Session id -> agent. */
	public static final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	/** Path on the image host -> stored upload. */
	public static final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	private static HttpServer server;

	/**
	 * Starts the stand-in on the proxy port, with every area's endpoints. Each Robolectric sandbox (one
	 * per test configuration, such as a graphics mode) loads its own copy of this class: the copy that
	 * starts takes the port over from the one that ran before, which the system properties hold.
	 */
	public static synchronized void start() throws IOException {
		Object running = System.getProperties().get(HttpServer.class.getName());
		if (server != null && running == server) {
			return;
		}
		if (running != null) {
			((HttpServer) running).stop(0);
		}
		int port = Integer.parseInt(System.getProperty("http.proxyPort", "18400"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		if (server == null) {
			HomeApi.register();
			PersonalApi.register();
			NumberApi.register();
			OpenApi.register();
			BusinessApi.register();
			FaultApi.register();
		}
		reset();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			throw new IOException("port " + port + " is taken: is another stand-in running?", e);
		}
		server.createContext("/", Backend::handle);
		server.setExecutor(Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.getProperties().put(HttpServer.class.getName(), server);
	}

	/** Puts every area's state back to its data file. */
	public static synchronized void reset() {
		sessions.clear();
		uploads.clear();
		for (Runnable seed : seeds) {
			seed.run();
		}
	}

	/** Adds an endpoint; only login-free ones pass without a session. */
	static void route(String url, boolean needsSession, Route route) {
		String path = path(URI.create(url.replace(" ", "")));
		routes.put(path, route);
		open.put(path, !needsSession);
	}

	/** Adds an area's seeding, run at start and at each reset. */
	static void seed(Runnable seed) {
		seeds.add(seed);
	}

	/** Reads a data file beside this class. */
	static JSONObject data(String file) {
		try (InputStream in = Backend.class.getResourceAsStream(file)) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("data file " + file, e);
		}
	}

	static JSONObject answer(String status, String msg) throws JSONException {
		return new JSONObject().put("status", status).put("msg", msg);
	}

	/** The page of rows that pageData.pageSize and pageData.currentPageNo ask for, as {"list": [...]}. */
	static JSONObject page(List<JSONObject> rows, Call call) throws JSONException {
		int size = Math.max(1, parseInt(call.get("pageData.pageSize"), 20));
		int no = Math.max(1, parseInt(call.get("pageData.currentPageNo"), 1));
		JSONArray list = new JSONArray();
		for (int i = (no - 1) * size; i < rows.size() && i < no * size; i++) {
			list.put(rows.get(i));
		}
		return new JSONObject().put("status", "1").put("list", list);
	}

	static List<JSONObject> rows(JSONArray array) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.getJSONObject(i));
		}
		return rows;
	}

	static int parseInt(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The URL on the image host under which an upload or a picture is served. */
	static String imageUrl(String name) {
		return Interface.IMAGE_URL + "/upload/" + name;
	}

	/** Keeps an uploaded file and answers the URL it is served under. */
	static String store(byte[] bytes, String name) {
		String file = UUID.randomUUID().toString().substring(0, 8) + "_" + name;
		uploads.put(path(URI.create(imageUrl(file))), bytes);
		return imageUrl(file);
	}

	private static String hostOf(URI uri) {
		return uri.getHost() + ":" + (uri.getPort() == -1 ? 80 : uri.getPort());
	}

	private static String path(URI uri) {
		return hostOf(uri) + uri.getPath().replaceAll("/+", "/");
	}

	private static void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		Object body;
		int code = 200;
		try {
			String host = uri.getHost() == null ? "" : hostOf(uri);
			String key = path(uri.getHost() == null ? URI.create("http://" + ex.getRequestHeaders().getFirst("Host") + uri) : uri);
			if (!host.equals(hostOf(URI.create(Interface.URL))) && !host.equals(hostOf(URI.create(Interface.IMAGE_URL)))) {
				code = 502;
				body = "unknown host " + host;
			} else if (routes.containsKey(key)) {
				Call call = read(ex);
				String cookie = ex.getRequestHeaders().getFirst("Cookie");
				String session = cookie == null ? "" : cookie.replaceAll(".*JSESSIONID\\s*=\\s*([^;\\s]*).*", "$1");
				call.agent = sessions.get(session);
				if (call.agent == null && !open.get(key)) {
					body = answer("-1000", "登录已失效，请重新登录");
				} else {
					body = routes.get(key).answer(call);
				}
			} else if (uploads.containsKey(key)) {
				body = uploads.get(key);
			} else if (host.equals(hostOf(URI.create(Interface.IMAGE_URL))) && key.matches(".*\\.(png|jpg|jpeg|gif)$")) {
				body = png(key.hashCode());
			} else {
				code = 404;
				body = "no such page " + key;
			}
		} catch (Exception e) {
			code = 500;
			body = e.toString();
		}
		byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/png" : "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Call read(HttpExchange ex) throws IOException {
		Call call = new Call();
		form(ex.getRequestURI().getRawQuery(), call);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), call);
		} else {
			form(new String(body, StandardCharsets.UTF_8), call);
		}
		return call;
	}

	private static void form(String text, Call call) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			call.params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String boundary, Call call) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) {
				call.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				call.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	/** A small solid PNG, its colour taken from the seed. */
	static byte[] png(int seed) throws IOException {
		int w = 64, h = 32;
		byte[] raw = new byte[h * (w * 3 + 1)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int at = y * (w * 3 + 1) + 1 + x * 3;
				raw[at] = (byte) (seed >> 16);
				raw[at + 1] = (byte) (seed >> 8);
				raw[at + 2] = (byte) seed;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buffer = new byte[raw.length + 64];
		byte[] idat = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
