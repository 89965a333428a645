// Replacement for the ranking server, which can't be had here. Run with
//   java stubs/rankplat-server/RankPlatServer.java [port]
// It listens on 127.0.0.1 (port 8765 unless given), keeps the scores that RankPlatService posts
// to /score in memory under their appKey, and serves /ranking?appKey=K&page=N: that appKey's
// scores, highest first, ten to a page.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankPlatServer {
	private static final int PAGE_SIZE = 10;
	private static final Map<String, List<Score>> scores = new HashMap<>();

	record Score(String name, long score) {
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/score", RankPlatServer::postScore);
		server.createContext("/ranking", RankPlatServer::showRanking);
		server.start();
		System.out.println("RankPlatServer listening on http://127.0.0.1:" + port);
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> values = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] keyValue = pair.split("=", 2);
			values.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
					keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
		}
		return values;
	}

	private static void postScore(HttpExchange exchange) throws IOException {
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		long score;
		try {
			score = Long.parseLong(form.get("score"));
		} catch (NumberFormatException e) {
			answer(exchange, 400, "score is not a number");
			return;
		}
		synchronized (scores) {
			scores.computeIfAbsent(form.getOrDefault("appKey", ""), key -> new ArrayList<>())
					.add(new Score(form.getOrDefault("userName", ""), score));
		}
		answer(exchange, 200, "ok");
	}

	private static void showRanking(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		int page;
		try {
			page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
		} catch (NumberFormatException e) {
			answer(exchange, 400, "page is not a number");
			return;
		}
		List<Score> ranking;
		synchronized (scores) {
			ranking = new ArrayList<>(scores.getOrDefault(query.getOrDefault("appKey", ""), List.of()));
		}
		ranking.sort((a, b) -> Long.compare(b.score(), a.score()));
		StringBuilder html = new StringBuilder("<html><meta charset=\"utf-8\"><body><h1>Ranking, page " + page
				+ "</h1><table><tr><th>rank</th><th>name</th><th>score</th></tr>");
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, ranking.size()); i++) {
			html.append("<tr><td>").append(i + 1).append("</td><td>").append(escape(ranking.get(i).name()))
					.append("</td><td>").append(ranking.get(i).score()).append("</td></tr>");
		}
		answer(exchange, 200, html.append("</table></body></html>").toString());
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("<html>") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
