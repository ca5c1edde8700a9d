/*
 * Reports whether external storage can be used and how much space is free, and turns byte counts
 * into short texts with B, KB, MB or GB units in steps of 1024.
 */
package com.torberio.font.textconvert;

import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * External storage state, free space and size texts.
 */
public final class StorageUtil {

	private StorageUtil() {
	}

	/** True when the external storage is mounted and writable. */
	public static boolean isStorageAvailable() {
		// Both conditions must hold: a card that is mounted read-only fails the canWrite check.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
	}

	/** Free bytes of the external storage; 0 when it cannot be read. */
	public static long getAvailableSpace() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// The cast to long comes before the multiplication, so the int product cannot
			// overflow. For example, 2,000,000 blocks of 4096 bytes gives 8,192,000,000, which is
			// above the int range.
			return (long) stat.getAvailableBlocks() * stat.getBlockSize();
		} catch (IllegalArgumentException e) {
			// StatFs throws on a path it cannot read, and that case becomes 0 free bytes.
			return 0L;
		}
	}

	/** A byte count as text, e.g. 1258291 gives "1.2MB". */
	public static String formatSize(long size) {
		// Locale.US keeps "." as the decimal sign on every device. The "0.#" pattern keeps at most
		// one decimal and drops a trailing zero, so 2048 gives "2KB" and 1536 gives "1.5KB".
		DecimalFormat format = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));
		if (size < 1024L) {
			// Anything under 1024 is shown as whole bytes, for example 1023 gives "1023B".
			return size + "B";
		} else if (size < 1024L * 1024L) {
			return format.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024L * 1024L) {
			return format.format(size / (1024.0 * 1024.0)) + "MB";
		}
		return format.format(size / (1024.0 * 1024.0 * 1024.0)) + "GB";
	}
}
