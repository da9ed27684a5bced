/*
 * Stand-in for the servers the app talks to and that can't be had here: the news API
 * (news-api.example:8089), the event API (event-api.example), the media host (media.example:8089)
 * and the update server (ftp.example). The app reaches it through the JVM's proxy settings
 * (http.proxyHost/http.proxyPort, ftp.proxyHost/ftp.proxyPort), so requests arrive with absolute
 * URIs; they are answered by path. Lists, pages, search, login and counts are worked out from
 * stubs/data.json and the request; what the app posts is kept in memory.
 */
package cdv.wanzhou.mobilestation.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	public final JsonObject data;
	/** praise counts by content id, started from the data file's "praise" */
	public final Map<String, Integer> praise = new HashMap<>();
	public final Map<String, JsonArray> comments = new HashMap<>();
	public final List<Map<String, String>> feedback = new ArrayList<>();
	public final List<Map<String, String>> clicks = new ArrayList<>();
	public final List<Map<String, String>> downloads = new ArrayList<>();
	private final File root;
	private HttpServer server;

	public StubServer(File root) throws IOException {
		this.root = root;
		try (Reader reader = Files.newBufferedReader(new File(root, "data.json").toPath())) {
			data = new Gson().fromJson(reader, JsonObject.class);
		}
	}

	/** Starts on a free port of 127.0.0.1 and points the JVM's HTTP and FTP proxies at it. */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		String port = String.valueOf(server.getAddress().getPort());
		for (String scheme : new String[] { "http", "ftp" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", port);
			System.setProperty(scheme + ".nonProxyHosts", "");
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			Map<String, String> p = params(uri.getRawQuery());
			p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			JsonElement answer = answer(uri.getPath(), p);
			if (answer != null) {
				send(exchange, 200, "application/json; charset=utf-8",
						answer.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			File file = new File(new File(root, "files"), uri.getPath());
			if (!uri.getPath().contains("..") && file.isFile()) {
				send(exchange, 200, uri.getPath().endsWith(".png") ? "image/png" : "application/octet-stream",
						Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized JsonElement answer(String path, Map<String, String> p) {
		switch (path) {
		case "/home/getMenu":
			return ok(data.get("channels"), -1);
		case "/home/getChannels":
			return ok(data.get("live"), -1);
		case "/home/getList":
			return page(news("catid", p.get("catid"), false), p);
		case "/home/getRecommend":
			return ok(news("catid", p.get("catid"), true), -1);
		case "/home/search":
			String keyword = p.getOrDefault("search", "");
			if (keyword.isEmpty()) {
				return fail("请输入关键字");
			}
			JsonArray found = new JsonArray();
			for (JsonElement item : data.getAsJsonArray("news")) {
				if (str(item, "title").contains(keyword)) {
					found.add(item);
				}
			}
			return page(found, p);
		case "/home/artice":
			JsonArray items = news("id", p.get("id"), false);
			if (items.size() == 0 || str(items.get(0), "content").isEmpty()) {
				return fail("内容不存在");
			}
			JsonObject detail = new JsonObject();
			for (String key : new String[] { "id", "content", "published", "share" }) {
				detail.addProperty(key, str(items.get(0), key));
			}
			return ok(detail, -1);
		case "/home/login":
			for (JsonElement user : data.getAsJsonArray("users")) {
				if (str(user, "phone").equals(p.get("phone"))) {
					if (!str(user, "password").equals(p.get("password"))) {
						return fail("密码错误");
					}
					JsonObject uid = new JsonObject();
					uid.addProperty("uid", str(user, "uid"));
					return ok(uid, -1);
				}
			}
			return fail("用户不存在");
		case "/home/praise":
			int count = praiseCount(p.get("id")) + ("1".equals(p.get("operation")) ? 1 : -1);
			praise.put(p.get("id"), Math.max(0, count));
			JsonArray praised = new JsonArray();
			praised.add(praiseResult(p.get("id")));
			return ok(praised, -1);
		case "/home/getPraise":
			return ok(praiseResult(p.get("id")), -1);
		case "/home/commentlist":
			return page(comments.getOrDefault(p.get("contentid"), new JsonArray()), p);
		case "/home/comment":
			if (p.getOrDefault("content", "").trim().isEmpty()) {
				return fail("评论内容不能为空");
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("content", p.get("content"));
			comment.addProperty("uid", p.get("uid"));
			comment.addProperty("published", String.valueOf(System.currentTimeMillis() / 1000));
			comments.computeIfAbsent(p.get("id"), id -> new JsonArray()).add(comment);
			return ok(new JsonArray(), -1);
		case "/home/feedBack":
			if (p.getOrDefault("content", "").trim().isEmpty()) {
				return fail("反馈内容不能为空");
			}
			feedback.add(p);
			return ok(new JsonArray(), -1);
		case "/home/clickRecord":
			clicks.add(p);
			return ok(new JsonArray(), -1);
		case "/home/downPv":
			downloads.add(p);
			return ok(new JsonArray(), -1);
		case "/cms/index.php":
			if (!"mobile/shixu".equals(p.get("r"))) {
				return null;
			}
			JsonArray events = data.getAsJsonArray("events");
			JsonObject list = new JsonObject();
			list.addProperty("recordsTotal", events.size());
			list.add("data", slice(events, Integer.parseInt(p.get("start")), Integer.parseInt(p.get("length"))));
			return list;
		case "/version.json":
			return data.get("version");
		default:
			return null;
		}
	}

	/** News items whose key equals value, only those marked "recommend" when asked. */
	private JsonArray news(String key, String value, boolean recommended) {
		JsonArray found = new JsonArray();
		for (JsonElement item : data.getAsJsonArray("news")) {
			JsonObject news = item.getAsJsonObject();
			if (str(news, key).equals(value) && (!recommended || news.has("recommend"))) {
				found.add(news);
			}
		}
		return found;
	}

	private int praiseCount(String id) {
		if (!praise.containsKey(id)) {
			JsonArray items = news("id", id, false);
			JsonElement start = items.size() == 0 ? null : items.get(0).getAsJsonObject().get("praise");
			praise.put(id, start == null ? 0 : start.getAsInt());
		}
		return praise.get(id);
	}

	private JsonObject praiseResult(String id) {
		JsonObject result = new JsonObject();
		result.addProperty("praiseCount", praiseCount(id));
		return result;
	}

	/** Page "page" (from 0) of "pagesize" items. */
	private static JsonObject page(JsonArray all, Map<String, String> p) {
		int size = Integer.parseInt(p.get("pagesize"));
		return ok(slice(all, Integer.parseInt(p.get("page")) * size, size), all.size());
	}

	private static JsonArray slice(JsonArray all, int from, int length) {
		JsonArray part = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + length); i++) {
			part.add(all.get(i));
		}
		return part;
	}

	private static JsonObject ok(JsonElement data, int total) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "000001");
		answer.addProperty("msg", "");
		answer.add("data", data);
		answer.addProperty("total", String.valueOf(total < 0 && data.isJsonArray() ? data.getAsJsonArray().size() : total));
		return answer;
	}

	private static JsonObject fail(String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "000002");
		answer.addProperty("msg", msg);
		return answer;
	}

	private static String str(JsonElement item, String key) {
		JsonElement value = item.getAsJsonObject().get(key);
		return value == null ? "" : value.getAsString();
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> p = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return p;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
