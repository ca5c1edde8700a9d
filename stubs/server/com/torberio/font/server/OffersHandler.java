package com.torberio.font.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in server: the offers server of the offers SDK (AdManager2), at "/offers/".
 * The offers are computed from the small list below; each offer's package and preview image are
 * made here, so the sizes it sends are those of the files it serves.
 *
 * <pre>
 * GET  /offers/list                 {"offers":[{"id","name","appName","packageName","size" (MB),
 *                                   "description","imageUrl","targetUrl","linkUrl"}]}
 * GET  /offers/click?id=N&...       OK (the click report of one offer)
 * GET  /offers/receiver/install?... {"result","message","count"}: "true" when install_id is an
 *                                   offer's package and x is the signature of the request
 * POST /offers/record               OK (installs the app could not report before)
 * GET  /offers/preview/ID.png       the offer's preview image
 * GET  /offers/apk/ID.apk           the offer's package (a zip)
 * GET  /offers/page/ID              the offer's web page, with a link to its package
 * </pre>
 */
public final class OffersHandler implements HttpHandler {

	/** The fixed prefix of the install signature, the SDK's developer placeholder. */
	private static final String SIGN_PREFIX = "dev@mail.example";

	/**
	 * id, name, package, size in KB, target ("apk" downloads the package, "page" opens the offer's
	 * web page), description.
	 */
	private static final String[][] OFFERS = {
			{ "1", "Weather Now", "com.example.offers.weather", "320", "apk",
					"Today's weather and the week ahead." },
			{ "2", "Calc Plus", "com.example.offers.calc", "760", "apk",
					"A calculator that keeps its history and converts units." },
			{ "3", "Daily Quotes", "com.example.offers.quotes", "1200", "page",
					"A new quote every morning." }, };

	/** Built packages by offer id. */
	private static final Map<String, byte[]> PACKAGES = new HashMap<String, byte[]>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring("/offers/".length());
			Map<String, String> query = StubServer.parseQuery(exchange.getRequestURI().getRawQuery());
			WallHandler.drain(exchange);
			String base = WallHandler.baseUrl(exchange);
			if (path.equals("list")) {
				WallHandler.sendJson(exchange, list(base));
			} else if (path.equals("click") || path.equals("record")) {
				WallHandler.sendText(exchange, "OK");
			} else if (path.equals("receiver/install")) {
				WallHandler.sendJson(exchange, install(query));
			} else if (path.startsWith("preview/") && path.endsWith(".png") && offer(StubServer.stem(path)) != null) {
				int hue = 180 + Integer.parseInt(StubServer.stem(path)) * 60;
				WallHandler.sendBytes(exchange, WallHandler.png(160, 100, WallHandler.colour(hue)), "image/png");
			} else if (path.startsWith("apk/") && path.endsWith(".apk") && offer(StubServer.stem(path)) != null) {
				WallHandler.sendBytes(exchange, packageOf(offer(StubServer.stem(path))),
						"application/vnd.android.package-archive");
			} else if (path.startsWith("page/") && offer(StubServer.stem(path)) != null) {
				String[] offer = offer(StubServer.stem(path));
				String html = "<html><body><h1>" + offer[1] + "</h1><p>" + offer[5] + "</p><p><a href=\""
						+ base + "offers/apk/" + offer[0] + ".apk\">Download</a></p></body></html>";
				WallHandler.sendBytes(exchange, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (exchange.getResponseCode() == -1) {
				exchange.sendResponseHeaders(500, -1);
			}
		} finally {
			exchange.close();
		}
	}

	private static String list(String base) throws IOException {
		StringBuilder json = new StringBuilder("{\"offers\":[");
		for (String[] offer : OFFERS) {
			int size = packageOf(offer).length;
			String target = offer[4].equals("page") ? base + "offers/page/" + offer[0]
					: base + "offers/apk/" + offer[0] + ".apk";
			if (json.charAt(json.length() - 1) != '[') {
				json.append(',');
			}
			json.append("{\"id\":").append(offer[0])
					.append(",\"name\":").append(WallHandler.quote(offer[1]))
					.append(",\"appName\":").append(WallHandler.quote(offer[1]))
					.append(",\"packageName\":").append(WallHandler.quote(offer[2]))
					.append(",\"size\":").append(WallHandler.quote(
							String.format(Locale.ROOT, "%.1f", size / (1024.0 * 1024.0))))
					.append(",\"description\":").append(WallHandler.quote(offer[5]))
					.append(",\"imageUrl\":").append(WallHandler.quote(base + "offers/preview/" + offer[0] + ".png"))
					.append(",\"targetUrl\":").append(WallHandler.quote(target))
					.append(",\"linkUrl\":").append(WallHandler.quote(base + "offers/click?id=" + offer[0]))
					.append('}');
		}
		return json.append("]}").toString();
	}

	/**
	 * Accepts an install when install_id is one of the offers' packages and x is the lowercase MD5
	 * of SIGN_PREFIX, udid, app_id and install_id, lowercased together.
	 */
	private static String install(Map<String, String> query) {
		String installId = value(query, "install_id");
		String expected = md5((SIGN_PREFIX + value(query, "udid") + value(query, "app_id") + installId)
				.toLowerCase(Locale.ROOT));
		String name = null;
		for (String[] offer : OFFERS) {
			if (offer[2].equals(installId)) {
				name = offer[1];
			}
		}
		if (name == null || !expected.equals(value(query, "x"))) {
			return "{\"result\":\"false\",\"message\":\"\",\"count\":0}";
		}
		return "{\"result\":\"true\",\"message\":" + WallHandler.quote(name + " installed, thank you!")
				+ ",\"count\":1}";
	}

	private static String value(Map<String, String> query, String key) {
		String value = query.get(key);
		return value == null ? "" : value;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String[] offer(String id) {
		for (String[] offer : OFFERS) {
			if (offer[0].equals(id)) {
				return offer;
			}
		}
		return null;
	}

	private static byte[] packageOf(String[] offer) throws IOException {
		synchronized (PACKAGES) {
			byte[] data = PACKAGES.get(offer[0]);
			if (data == null) {
				data = WallHandler.apk(offer[2], Integer.parseInt(offer[3]) * 1024,
						100 + Integer.parseInt(offer[0]));
				PACKAGES.put(offer[0], data);
			}
			return data;
		}
	}
}
