package com.torberio.font.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in server: the offers server of the offers SDK (AdManager2), at "/offers/".
 * The offers are the "[offer]" records of the data file (StubServer.readData); each offer's
 * package and preview image are made here, so the sizes it sends are those of the files it serves.
 * An install is credited once per device and package.
 *
 * <pre>
 * GET  /offers/list                 {"offers":[{"id","name","appName","packageName","size" (MB),
 *                                   "description","imageUrl","targetUrl","linkUrl"}]}
 * GET  /offers/click?id=N&...       OK (the click report of one offer)
 * GET  /offers/receiver/install?... {"result","message","count"}: "true" when install_id is an
 *                                   offer's package not yet credited to udid and x is the
 *                                   signature of the request
 * POST /offers/record               OK (installs the app could not report before)
 * GET  /offers/preview/ID.png       the offer's preview image
 * GET  /offers/apk/ID.apk           the offer's package (a zip)
 * GET  /offers/page/ID              the offer's web page, with a link to its package
 * </pre>
 */
public final class OffersHandler implements HttpHandler {

	/** The fixed prefix of the install signature, the SDK's developer placeholder. */
	private static final String SIGN_PREFIX = "dev@mail.example";

	/** The credited installs, as "udid package". */
	private static final Set<String> CREDITED = Collections.synchronizedSet(new HashSet<String>());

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
				WallHandler.sendBytes(exchange, WallHandler.packageOf(PACKAGES, offer(StubServer.stem(path)), 100),
						"application/vnd.android.package-archive");
			} else if (path.startsWith("page/") && offer(StubServer.stem(path)) != null) {
				Map<String, String> offer = offer(StubServer.stem(path));
				String html = "<html><body><h1>" + offer.get("name") + "</h1><p>" + offer.get("description")
						+ "</p><p><a href=\"" + base + "offers/apk/" + offer.get("id")
						+ ".apk\">Download</a></p></body></html>";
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
		for (Map<String, String> offer : StubServer.readData("offer")) {
			int size = WallHandler.packageOf(PACKAGES, offer, 100).length;
			String id = offer.get("id");
			String target = offer.get("target").equals("page") ? base + "offers/page/" + id
					: base + "offers/apk/" + id + ".apk";
			if (json.charAt(json.length() - 1) != '[') {
				json.append(',');
			}
			json.append("{\"id\":").append(id)
					.append(",\"name\":").append(WallHandler.quote(offer.get("name")))
					.append(",\"appName\":").append(WallHandler.quote(offer.get("name")))
					.append(",\"packageName\":").append(WallHandler.quote(offer.get("packageName")))
					.append(",\"size\":").append(WallHandler.quote(
							String.format(Locale.ROOT, "%.1f", size / (1024.0 * 1024.0))))
					.append(",\"description\":").append(WallHandler.quote(offer.get("description")))
					.append(",\"imageUrl\":").append(WallHandler.quote(base + "offers/preview/" + id + ".png"))
					.append(",\"targetUrl\":").append(WallHandler.quote(target))
					.append(",\"linkUrl\":").append(WallHandler.quote(base + "offers/click?id=" + id))
					.append('}');
		}
		return json.append("]}").toString();
	}

	/**
	 * Accepts an install when install_id is one of the offers' packages, not yet credited to udid,
	 * and x is the lowercase MD5 of SIGN_PREFIX, udid, app_id and install_id, lowercased together.
	 */
	private static String install(Map<String, String> query) throws IOException {
		String installId = value(query, "install_id");
		String expected = md5((SIGN_PREFIX + value(query, "udid") + value(query, "app_id") + installId)
				.toLowerCase(Locale.ROOT));
		String name = null;
		for (Map<String, String> offer : StubServer.readData("offer")) {
			if (offer.get("packageName").equals(installId)) {
				name = offer.get("name");
			}
		}
		if (name == null || !expected.equals(value(query, "x"))
				|| !CREDITED.add(value(query, "udid") + " " + installId)) {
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

	private static Map<String, String> offer(String id) throws IOException {
		return StubServer.readRecord("offer", id);
	}
}
