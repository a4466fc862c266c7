/*
 * Stand-in for the app's server, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) that keeps accounts in memory, answers the study list from
 * studies.txt beside it (a line an item: type, tab, name) and serves each item's page and cover.
 * From the project's root: java stubs/standin/StandInServer.java [port] (8080 when none is given).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	public static HttpServer start(int port) throws IOException {
		List<String[]> items = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get("stubs/standin/studies.txt"))) {
			items.add(line.split("\t"));
		}
		byte[] cover = Files.readAllBytes(Paths.get("stubs/standin/cover.png"));
		Map<String, String> accounts = new ConcurrentHashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/CreateAccount", ex -> {
			Map<String, String> q = query(ex);
			String phone = q.getOrDefault("MobileNo", ""), password = q.getOrDefault("PWD", "");
			send(ex, phone.isEmpty() || password.isEmpty() ? "missing"
					: accounts.putIfAbsent(phone, password) == null ? "created" : "exists", "text/plain");
		});
		server.createContext("/StudyInfoList", ex -> {
			Map<String, String> q = query(ex);
			String type = q.get("Typeid"), base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			int count = Integer.parseInt(q.get("PageCount")), page = Integer.parseInt(q.get("Page"));
			List<String> rows = new ArrayList<>();
			for (int i = 0; i < items.size(); i++) {
				if (type.isEmpty() || type.equals(items.get(i)[0])) {
					rows.add(String.format("{\"name\":\"%s\",\"html\":\"%2$spage/%3$d\",\"video\":\"%2$svideo/%3$d.mp4\","
							+ "\"image\":\"%2$scover/%3$d.png\"}", items.get(i)[1], base, i));
				}
			}
			int from = Math.min(rows.size(), page * count);
			send(ex, "[" + String.join(",", rows.subList(from, Math.min(rows.size(), from + count))) + "]", "application/json");
		});
		server.createContext("/page/", ex -> {
			String[] item = items.get(Integer.parseInt(ex.getRequestURI().getPath().substring(6)));
			send(ex, "<html><body><h1>" + item[1] + "</h1><p>" + item[0] + "</p></body></html>", "text/html; charset=utf-8");
		});
		server.createContext("/cover/", ex -> send(ex, cover, "image/png"));
		server.start();
		return server;
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			q.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	static void send(HttpExchange ex, String body, String type) throws IOException {
		send(ex, body.getBytes(StandardCharsets.UTF_8), type);
	}

	static void send(HttpExchange ex, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
