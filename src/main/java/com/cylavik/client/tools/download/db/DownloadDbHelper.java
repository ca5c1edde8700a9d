/*
 * Defines the download_info schema and the column names that DownloadDao uses, stored in
 * download.db at schema version 1. The table is created on first open, and any version change
 * drops it and creates it again, discarding every stored record.
 */
package com.cylavik.client.tools.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDbHelper extends SQLiteOpenHelper
{

	public static final String TABLE_NAME = "download_info";
	public static final String fieldId = "_id";
	public static final String fieldUrl = "url";
	public static final String fieldSavePath = "save_path";
	public static final String fieldDownloadedSize = "downloaded_size";
	public static final String fieldTotalSize = "total_size";
	public static final String fieldFontName = "download_font_name";
	public static final String fieldFontId = "download_font_id";
	public static final String fieldStatus = "download_status";
	public static final String DATABASE_NAME = "download.db";
	public DownloadDbHelper(Context context)

	{
		// Changing this version number makes onUpgrade run on existing installs, which wipes all
		// stored downloads.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// _id is INTEGER PRIMARY KEY, so it is the rowid that insert returns. Under SQLite type
		// affinity, LONG maps to NUMERIC, so whole-number sizes are still stored as integers.
		String CREATE_TABLE = "create table if not exists "
				+ TABLE_NAME
				+ " ( _id INTEGER PRIMARY KEY,"
				+ fieldFontId
				+ " INTEGER,"
				+ fieldFontName
				+ " TEXT,"
				+ fieldUrl
				+ " TEXT,"
				+ fieldSavePath
				+ " TEXT," + fieldDownloadedSize + " LONG," + fieldTotalSize
				+ " LONG," + fieldStatus + " INTEGER)";
		db.execSQL(CREATE_TABLE);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The old table and all its rows are dropped before the table is recreated; nothing is
		// migrated.
		db.execSQL("drop table if exists " + TABLE_NAME);
		onCreate(db);
	}
}
