/*
 * Persists download records in the download_info SQLite table through one shared helper.
 * insertDownload creates a row and returns its id, which updateTotalSize, updateProgress and
 * deleteDownload then use to address that row. getAllDownloads reads every row back, newest first,
 * as DownloadInfo objects. removeInvalidRecords drops rows in status 1 whose saved file no longer
 * exists. Each method asks the helper for the writable database and closes only the cursors it
 * opens.
 */
package com.cylavik.client.tools.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DownloadDao
{
	/**
	 * Created on the first getInstance call; every later call returns this same object.
	 */
	private static DownloadDao instance;
	private DownloadDbHelper dbHelper;
	private DownloadDao()
	{
	}

	/**
	 * Only the first caller's Context is used to build the helper; Contexts passed on later calls
	 * are ignored.
	 */
	public static DownloadDao getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DownloadDao();
			instance.dbHelper = new DownloadDbHelper(context);
		}
		return instance;
	}

	/**
	 * A new row starts with downloaded size 0, total size -1 and status 0. SQLiteDatabase.insert
	 * returns the new row id, or -1 if the insert fails; callers keep this id for the update and
	 * delete methods.
	 */
	public long insertDownload(String url, String savePath, int fontId, String fontName)
	{
		ContentValues values = new ContentValues();
		values.put(DownloadDbHelper.fieldUrl, url);
		values.put(DownloadDbHelper.fieldSavePath, savePath);
		values.put(DownloadDbHelper.fieldDownloadedSize, 0);
		values.put(DownloadDbHelper.fieldTotalSize, -1);
		values.put(DownloadDbHelper.fieldStatus, 0);
		values.put(DownloadDbHelper.fieldFontId, fontId);
		values.put(DownloadDbHelper.fieldFontName, fontName);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		return db.insert(DownloadDbHelper.TABLE_NAME, null,
				values);
	}

	/** 移除无效记录 */
	public void removeInvalidRecords()
	{
		// Ids and paths are collected first and the cursor is closed before any delete runs, so no
		// row is removed while the query is still being read.
		Map<Long, String> idMap = new HashMap<Long, String>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		StringBuilder sb = new StringBuilder();
		// Only rows with status 1 are checked. getAllDownloads reports status 1 as finished.
		sb.append(DownloadDbHelper.fieldStatus).append("=")
				.append(1);
		String selection = sb.toString();
		Cursor cursor = db.query(DownloadDbHelper.TABLE_NAME, null, selection,
				null, null, null, "_id desc ");
		while (cursor.moveToNext())
		{
			long id = cursor.getLong(cursor
					.getColumnIndex(DownloadDbHelper.fieldId));
			String savePath = cursor.getString(cursor
					.getColumnIndex(DownloadDbHelper.fieldSavePath));
			idMap.put(id, savePath);
		}
		cursor.close();
		// A row is removed only when nothing exists at its saved path, for example a finished row
		// whose file was later deleted from storage.
		for (Long id : idMap.keySet())
		{
			String path = idMap.get(id);
			File f = new File(path);
			if (!f.exists())
				deleteDownload(id);
		}
	}

	public void deleteDownload(long id)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		StringBuilder sb = new StringBuilder();
		// The numeric id is concatenated into the clause, so id 5 gives "_id=5"; no selection
		// arguments are needed.
		sb.append(DownloadDbHelper.fieldId).append("=").append(id);
		String whereClause = sb.toString();
		db.delete(DownloadDbHelper.TABLE_NAME, whereClause, null);
	}

	/**
	 * Only the total size column changes; an id that matches no row updates nothing.
	 */
	public void updateTotalSize(long rowId,long totalSize)
	{
		ContentValues values = new ContentValues();
		values.put(DownloadDbHelper.fieldTotalSize, totalSize);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		StringBuilder sb = new StringBuilder();
		sb.append(DownloadDbHelper.fieldId).append("=").append(rowId);
		String whereClause = sb.toString();
		db.update(DownloadDbHelper.TABLE_NAME, values, whereClause, null);
	}
	/**
	 * Size and status are written together in one update; status 1 is the value that
	 * getAllDownloads and removeInvalidRecords treat as finished.
	 */
	public void updateProgress(long rowId, long downloadedSize,int status)
	{
		ContentValues values = new ContentValues();
		values.put(DownloadDbHelper.fieldDownloadedSize, downloadedSize);
		values.put(DownloadDbHelper.fieldStatus, status);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		StringBuilder sb = new StringBuilder();
		sb.append(DownloadDbHelper.fieldId).append("=").append(rowId);
		String whereClause = sb.toString();
		db.update(DownloadDbHelper.TABLE_NAME, values, whereClause, null);
	}
	
	/**
	 * Rows come back ordered by _id descending, so the most recent insert is first; an empty table
	 * gives an empty list. Running and waiting stay false because the table has no columns for
	 * them.
	 */
	public List<DownloadInfo> getAllDownloads()
	{
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(DownloadDbHelper.TABLE_NAME, null, null, null, null,
				null, "_id desc ");
		while(cursor.moveToNext()){
			DownloadInfo info = new DownloadInfo();
			long downloadedSize = cursor.getLong(cursor.getColumnIndex(DownloadDbHelper.fieldDownloadedSize));
			info.setDownloadedSize(downloadedSize);
			long totalSize = cursor.getLong(cursor.getColumnIndex(DownloadDbHelper.fieldTotalSize));
			info.setTotalSize(totalSize);
			long id = cursor.getLong(cursor.getColumnIndex(DownloadDbHelper.fieldId));
			info.setId(id);
			String savePath = cursor.getString(cursor.getColumnIndex(DownloadDbHelper.fieldSavePath));
			info.setSavePath(savePath);
			int status = cursor.getInt(cursor
					.getColumnIndex(DownloadDbHelper.fieldStatus));
			// Status 1 sets the finished flag and any other value clears it. The raw status is
			// also kept below.
			if (status == 1)
				info.setFinished(true);
			else
				info.setFinished(false);
			String url = cursor.getString(cursor
					.getColumnIndex(DownloadDbHelper.fieldUrl));
			info.setUrl(url);
			int infoStatus = cursor.getInt(cursor
					.getColumnIndex(DownloadDbHelper.fieldStatus));
			info.setStatus(infoStatus);
			String fontName = cursor.getString(cursor
					.getColumnIndex(DownloadDbHelper.fieldFontName));
			info.setFontName(fontName);
			int fontId = cursor.getInt(cursor
					.getColumnIndex(DownloadDbHelper.fieldFontId));
			info.setFontId(fontId);
			list.add(info);
		}
		cursor.close();
		return list;
	}
}
