package com.torberio.font.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stand-in server: the recommend-wall server of the dorvarex SDK, at "/wall/". The app
 * list is the "[wall]" records of the data file (StubServer.readData); each app's package and icon
 * are made here, so the sizes it sends are those of the files it serves.
 *
 * <pre>
 * GET /wall/init?app_id=..      {"token"}: a new token for the device
 * GET /wall/list?page=N         {"page","maxPage","apps":[...]}, PAGE_SIZE apps a page
 * GET /wall/report?...          OK (a wall statistic)
 * GET /wall/icon/ID.png         the app's icon
 * GET /wall/apk/ID.apk          the app's package (a zip)
 * GET /wall/page/ID             the web page of an app whose linkType is 1
 * </pre>
 *
 * The static helpers (JSON, PNG, zip, answers) are shared with OffersHandler.
 */
public final class WallHandler implements HttpHandler {

	static final int PAGE_SIZE = 3;

	/** Built packages by app id. */
	private static final Map<String, byte[]> PACKAGES = new HashMap<String, byte[]>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring("/wall/".length());
			Map<String, String> query = StubServer.parseQuery(exchange.getRequestURI().getRawQuery());
			drain(exchange);
			String base = baseUrl(exchange);
			if (path.equals("init")) {
				sendJson(exchange, "{\"token\":" + quote(UUID.randomUUID().toString()) + "}");
			} else if (path.equals("list")) {
				sendJson(exchange, list(base, query.get("page")));
			} else if (path.equals("report")) {
				sendText(exchange, "OK");
			} else if (path.startsWith("icon/") && path.endsWith(".png") && app(StubServer.stem(path)) != null) {
				int hue = Integer.parseInt(StubServer.stem(path)) * 50;
				sendBytes(exchange, png(72, 72, colour(hue)), "image/png");
			} else if (path.startsWith("apk/") && path.endsWith(".apk") && app(StubServer.stem(path)) != null) {
				sendBytes(exchange, packageOf(PACKAGES, app(StubServer.stem(path)), 0),
						"application/vnd.android.package-archive");
			} else if (path.startsWith("page/") && app(StubServer.stem(path)) != null) {
				Map<String, String> app = app(StubServer.stem(path));
				sendBytes(exchange, ("<html><body><h1>" + app.get("title") + "</h1><p>" + app.get("description")
						+ "</p></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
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

	/** One page of the list; a page number out of range gives an empty "apps". */
	private static String list(String base, String pageText) throws IOException {
		int page = 1;
		if (pageText != null && pageText.matches("\\d+")) {
			page = Integer.parseInt(pageText);
		}
		List<Map<String, String>> apps = StubServer.readData("wall");
		int maxPage = (apps.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		StringBuilder json = new StringBuilder("{\"page\":").append(page).append(",\"maxPage\":")
				.append(maxPage).append(",\"apps\":[");
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < apps.size() && i < page * PAGE_SIZE; i++) {
			Map<String, String> app = apps.get(i);
			int size = packageOf(PACKAGES, app, 0).length;
			String id = app.get("id");
			String url = app.get("linkType").equals("1") ? base + "wall/page/" + id
					: base + "wall/apk/" + id + ".apk";
			if (json.charAt(json.length() - 1) != '[') {
				json.append(',');
			}
			json.append("{\"id\":").append(id)
					.append(",\"title\":").append(quote(app.get("title")))
					.append(",\"packageName\":").append(quote(app.get("packageName")))
					.append(",\"label\":").append(quote(app.get("label")))
					.append(",\"linkType\":").append(app.get("linkType"))
					.append(",\"description\":").append(quote(app.get("description")))
					.append(",\"summary\":").append(quote(app.get("description")))
					.append(",\"iconUrl\":").append(quote(base + "wall/icon/" + id + ".png"))
					.append(",\"downloadUrl\":").append(quote(url))
					.append(",\"fileSize\":").append(size)
					// "大小:" (size:) and the size; the list shows it from index 3.
					.append(",\"extraInfo\":").append(quote("\u5927\u5c0f:" + sizeText(size)))
					.append(",\"versionName\":\"1.0\",\"versionCode\":1}");
		}
		return json.append("]}").toString();
	}

	private static Map<String, String> app(String id) throws IOException {
		return StubServer.readRecord("wall", id);
	}

	/**
	 * The record's package, made once and kept in packages by id; its content is seeded with
	 * seedBase plus the id.
	 */
	static byte[] packageOf(Map<String, byte[]> packages, Map<String, String> record, int seedBase)
			throws IOException {
		synchronized (packages) {
			byte[] data = packages.get(record.get("id"));
			if (data == null) {
				data = apk(record.get("packageName"), Integer.parseInt(record.get("sizeKB")) * 1024,
						seedBase + Integer.parseInt(record.get("id")));
				packages.put(record.get("id"), data);
			}
			return data;
		}
	}

	// ---- helpers shared with OffersHandler ----

	/** "http://127.0.0.1:PORT/", the address the request came in on. */
	static String baseUrl(HttpExchange exchange) {
		return "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/";
	}

	/** The request body (a POSTed report), read so the connection can be reused. */
	static String drain(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * A zip standing in for the app package pkg: its manifest and an incompressible data entry of
	 * dataSize bytes (seeded, so the same call gives the same bytes).
	 */
	static byte[] apk(String pkg, int dataSize, long seed) throws IOException {
		byte[] data = new byte[dataSize];
		new Random(seed).nextBytes(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write(("<manifest package=\"" + pkg + "\"/>\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.putNextEntry(new ZipEntry("assets/data.bin"));
		zip.write(data);
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}

	/** e.g. "120KB", or "1.2MB" from 1 MB up. */
	static String sizeText(long bytes) {
		if (bytes < 1024 * 1024) {
			return Math.round(bytes / 1024.0) + "KB";
		}
		return String.format(Locale.ROOT, "%.1fMB", bytes / (1024.0 * 1024.0));
	}

	/** An RGB colour of the given hue (degrees), fairly light. */
	static int colour(int hue) {
		java.awt.Color c = java.awt.Color.getHSBColor((hue % 360) / 360f, 0.5f, 0.85f);
		return c.getRGB() & 0xffffff;
	}

	/** A solid-colour PNG, written as /work/tools/png.py does. */
	static byte[] png(int width, int height, int rgb) throws IOException {
		byte[] raw = new byte[(width * 3 + 1) * height];
		for (int y = 0; y < height; y++) {
			int row = y * (width * 3 + 1);
			for (int x = 0; x < width; x++) {
				raw[row + 1 + x * 3] = (byte) (rgb >> 16);
				raw[row + 2 + x * 3] = (byte) (rgb >> 8);
				raw[row + 3 + x * 3] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			packed.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		writeInt(header, width);
		writeInt(header, height);
		header.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", packed.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		writeInt(out, data.length);
		out.write(name);
		out.write(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}

	/** A JSON string; characters past ASCII are escaped, so the source stays plain. */
	static String quote(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}

	static void sendJson(HttpExchange exchange, String json) throws IOException {
		sendBytes(exchange, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	static void sendText(HttpExchange exchange, String text) throws IOException {
		sendBytes(exchange, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
	}

	static void sendBytes(HttpExchange exchange, byte[] data, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
			exchange.sendResponseHeaders(200, -1);
			return;
		}
		exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
		OutputStream body = exchange.getResponseBody();
		body.write(data);
		body.close();
	}
}
