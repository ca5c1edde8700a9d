package com.torberio.font.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stand-in content server: the font catalogue, computed from a folder of font files.
 * Each .ttf/.otf file is one font. Its id is its place in name order (from 1), its name and maker
 * come from the file's "name" table, its language from the file name (a "-zh", "-tw", "-ja" or
 * "-ko" part, or "CJK"/"Fallback" in it, else "en"). A family's regular face (no "-" in the file
 * name) is hot; a file changed in the last 30 days is new.
 */
final class FontCatalog {

	/** Language keys in category order, with their titles. */
	static final String[] LANGUAGES = { "zh", "tw", "en", "ja", "ko" };
	static final String[] TITLES = { "中文", "繁體中文", "English", "日本語", "한국어" };

	private static final long NEW_PERIOD = 30L * 24 * 60 * 60 * 1000;

	/** One font file. */
	static final class Font {
		int id;
		/** The file name without extension, made file-safe; names the package and thumbnail. */
		String base;
		File file;
		String name;
		String maker;
		String language;
		boolean hot;
		boolean newFont;
	}

	private final File dir;
	/** Built packages, keyed by file path and change time. */
	private final Map<String, byte[]> packages = new HashMap<String, byte[]>();

	FontCatalog(File dir) {
		this.dir = dir;
	}

	/** The fonts of the folder as it is now. */
	List<Font> scan() {
		List<Font> fonts = new ArrayList<Font>();
		File[] files = dir.listFiles();
		if (files == null) {
			return fonts;
		}
		Arrays.sort(files);
		long now = System.currentTimeMillis();
		for (File file : files) {
			String lower = file.getName().toLowerCase(Locale.ROOT);
			if (!file.isFile() || !(lower.endsWith(".ttf") || lower.endsWith(".otf"))) {
				continue;
			}
			Font font = new Font();
			font.id = fonts.size() + 1;
			font.file = file;
			String stem = file.getName().substring(0, file.getName().lastIndexOf('.'));
			font.base = stem.replaceAll("[^A-Za-z0-9_-]", "_");
			String[] names = readNames(file);
			font.name = names[0] != null ? names[0] : stem;
			font.maker = names[1] != null ? names[1] : "";
			font.language = languageOf(stem);
			font.hot = stem.indexOf('-') < 0;
			font.newFont = now - file.lastModified() < NEW_PERIOD;
			fonts.add(font);
		}
		return fonts;
	}

	/** The font with this base name, or null. */
	Font find(String base) {
		for (Font font : scan()) {
			if (font.base.equals(base)) {
				return font;
			}
		}
		return null;
	}

	static String languageOf(String stem) {
		for (String part : stem.toLowerCase(Locale.ROOT).split("[-_ .]")) {
			if (part.equals("zh") || part.equals("sc") || part.equals("cn")) {
				return "zh";
			} else if (part.equals("tw") || part.equals("tc")) {
				return "tw";
			} else if (part.equals("ja") || part.equals("jp")) {
				return "ja";
			} else if (part.equals("ko") || part.equals("kr")) {
				return "ko";
			}
		}
		String lower = stem.toLowerCase(Locale.ROOT);
		if (lower.contains("cjk") || lower.contains("fallback")) {
			return "zh";
		}
		return "en";
	}

	/**
	 * The font package: a zip holding base-en.ttf, and for a CJK font base-zh.ttf too, both copies
	 * of the font file.
	 */
	synchronized byte[] packageOf(Font font) throws IOException {
		String key = font.file.getPath() + "@" + font.file.lastModified();
		byte[] zip = packages.get(key);
		if (zip == null) {
			byte[] data = Files.readAllBytes(font.file.toPath());
			ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
			ZipOutputStream zos = new ZipOutputStream(out);
			if (!"en".equals(font.language)) {
				zos.putNextEntry(new ZipEntry(font.base + "-zh.ttf"));
				zos.write(data);
				zos.closeEntry();
			}
			zos.putNextEntry(new ZipEntry(font.base + "-en.ttf"));
			zos.write(data);
			zos.closeEntry();
			zos.close();
			zip = out.toByteArray();
			packages.put(key, zip);
		}
		return zip;
	}

	/**
	 * Reads the full name (name id 4) and the maker (name id 8) from the file's "name" table,
	 * preferring the English Windows record. Either is null when missing or unreadable.
	 */
	static String[] readNames(File file) {
		String[] names = new String[2];
		int[] ranks = new int[2];
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			raf.readInt();
			int tables = raf.readUnsignedShort();
			raf.skipBytes(6);
			long tableOffset = -1;
			for (int i = 0; i < tables; i++) {
				int tag = raf.readInt();
				raf.readInt();
				long offset = raf.readInt() & 0xffffffffL;
				raf.readInt();
				if (tag == 0x6e616d65) { // "name"
					tableOffset = offset;
				}
			}
			if (tableOffset < 0) {
				return names;
			}
			raf.seek(tableOffset + 2);
			int count = raf.readUnsignedShort();
			long strings = tableOffset + raf.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				raf.seek(tableOffset + 6 + i * 12);
				int platform = raf.readUnsignedShort();
				raf.readUnsignedShort();
				int language = raf.readUnsignedShort();
				int nameId = raf.readUnsignedShort();
				int length = raf.readUnsignedShort();
				int offset = raf.readUnsignedShort();
				int slot = nameId == 4 ? 0 : nameId == 8 ? 1 : -1;
				int rank = platform == 3 ? (language == 0x409 ? 3 : 2) : platform == 1 ? 1 : platform == 0 ? 2 : 0;
				if (slot < 0 || rank <= ranks[slot]) {
					continue;
				}
				byte[] bytes = new byte[length];
				raf.seek(strings + offset);
				raf.readFully(bytes);
				names[slot] = new String(bytes, platform == 1 ? StandardCharsets.ISO_8859_1
						: StandardCharsets.UTF_16BE).trim();
				ranks[slot] = rank;
			}
		} catch (IOException e) {
			// an unreadable table leaves the names unset
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}
		return names;
	}
}
