/*
 * Installs a chosen font for another app by copying the font file into that app's "fonts/zh/"
 * folder on external storage. It then writes a "system_fonts.xml" into the same folder, built from
 * a bundled asset whose file entries are pointed at the new font. onClick drives the flow: the
 * positive button copies the font, then calls installFont, which uses rewriteFontXml, which uses
 * parseFileNames. setFontList and setFontPaths must be called first. fontPaths maps each font name
 * to its source file path.
 */
package com.torberio.font.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class FontInstallListener implements DialogInterface.OnClickListener {
	private String fontName;
	private Map fontPaths;
	/**
	 * Defaults to 0, so the first listed font is used when no item was clicked.
	 */
	private int selectedIndex = 0;
	private Context context;
	private List fonts;
	
	public FontInstallListener(String fontName, Context context) {
		this.fontName = fontName;
		this.context = context;
	}

	public final void setFontList(List fonts) {
		this.fonts = fonts;
	}

	public final void setFontPaths(Map fontPaths) {
		this.fontPaths = fontPaths;
	}
	
	/**
	 * Reads the whole stream as text in 1024-byte chunks using the default charset. It then
	 * replaces every occurrence of each file entry from parseFileNames with the entry's text
	 * before its first "/zh/", followed by "/zh/" and fontFile. For example, "x/zh/a.ttf" with
	 * fontFile "b.ttf" becomes "x/zh/b.ttf". The result is returned as an in-memory stream.
	 */
	private static InputStream rewriteFontXml(InputStream inputStream, String fontFile) throws XmlPullParserException {
		StringBuffer stringBuffer = new StringBuffer();
		String xml = null;
		try {
			int read = 0;
			byte[] bytes = new byte[1024];
			while ((read = inputStream.read(bytes)) != -1) {
				String chunk = new String(bytes, 0, read);
				stringBuffer.append(chunk);
			}
			xml = stringBuffer.toString();
			ArrayList fileNameList = parseFileNames(xml);
			for (Iterator iterator = fileNameList.iterator(); iterator.hasNext();) {
				String path = (String) iterator.next();
				// A path with no "/zh/" keeps its whole text, and "/zh/" plus fontFile is appended to it.
				String[] parts = path.split("/zh/");
				String newPath = new StringBuilder(String.valueOf(parts[0]))
						.append("/zh/").append(fontFile).toString();
				xml = xml.replaceAll(path, newPath);
			}
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return new ByteArrayInputStream(xml.getBytes());
	}

	/**
	 * Deletes and recreates system_fonts.xml in the target folder, then streams the rewritten
	 * asset into it. createNewFile throws IOException when the folder does not exist, which
	 * onClick reports as a failure.
	 */
	private void installFont(String systemFont) throws IOException,
			XmlPullParserException {
		String filePath = new StringBuilder(String.valueOf(Environment
				.getExternalStorageDirectory().getAbsolutePath()))
				.append("/Android/data/com.amazon.kindle/files/fonts/zh/")
				.toString();
		File file = new File(filePath, "system_fonts.xml");
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		InputStream sysFontsXmlInput = rewriteFontXml(context.getAssets().open(
				"system_fonts.xml"), systemFont);
		OutputStream xmlOutput = new FileOutputStream(file);
		int read = 0;
		byte[] bytes = new byte[1024];
		while ((read = sysFontsXmlInput.read(bytes)) > 0) {
			xmlOutput.write(bytes, 0, read);
		}
		sysFontsXmlInput.close();
		xmlOutput.close();
	}

	private static ArrayList parseFileNames(String xml) throws IOException,
			XmlPullParserException {
		XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
				.newInstance();
		xmlPullParserFactory.setNamespaceAware(true);
		XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
		ArrayList arrayList = new ArrayList();
		xmlPullParser.setInput(new StringReader(xml));
		boolean inFileTag = false;
		for (int i = xmlPullParser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = xmlPullParser.next()) {
			switch (i) {
			case XmlPullParser.START_TAG: // 0x02
				if ("file".equals(xmlPullParser.getName())) {
					inFileTag = true;
				}
				break;
			case XmlPullParser.END_TAG: // 0x03
				break;
			case XmlPullParser.TEXT: // 0x04
				if (inFileTag) {
					arrayList.add(xmlPullParser.getText());
					inFileTag = false;
				}
				break;
			}
		}
		return arrayList;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// Item clicks pass indexes of 0 and above, and buttons pass negative constants. Only the
		// positive button acts.
		if (which >= 0) {
			this.selectedIndex = which;
		} else if (which == DialogInterface.BUTTON_POSITIVE) {
			try {
				// The chosen name serves both as the key into fontPaths and as the destination
				// file name.
				String fontName = (String) fonts.get(this.selectedIndex);
				String filePath = (new StringBuilder(String.valueOf(Environment
						.getExternalStorageDirectory().getAbsolutePath()))).append("/Android/data/com.amazon.kindle/files/fonts/zh/").toString();

				File file = new File(filePath, fontName);
				if (file.exists()) {
					// The old file is deleted and an empty one created, so the copy replaces it
					// rather than adding to it.
					file.delete();
				}
				file.createNewFile();
				// A name missing from fontPaths makes this constructor fail, and the outer catch
				// shows the failed toast.
				InputStream fis = new FileInputStream((String) fontPaths.get(fontName));
				OutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					int read = 0;
					byte[] bytes = new byte[1024];
					while ((read = fis.read(bytes)) > 0) {
						fos.write(bytes, 0, read);
					}
				} finally {
					fis.close();
					if (fos != null) {
						fos.close();
					}
				}
				// The XML is rewritten only after the font copy completes. An exception from
				// either step shows the failed toast instead.
				installFont((String) fonts.get(selectedIndex));
				// The toast text is the font name followed directly by "success", with no space
				// between them.
				Toast.makeText(context,
						(String) fonts.get(selectedIndex) + "success", Toast.LENGTH_SHORT)
						.show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context,
						(String) fonts.get(selectedIndex) + "failed", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}
