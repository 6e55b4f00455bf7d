/*
 * Stores and reads records of downloaded videos in the SQLite table downloadedlist, through the
 * helper opened at database version 1. Rows are added in full, and are later matched by videoId
 * together with bitrate to update progress, check presence or delete, so the same video at another
 * bitrate is a separate row. Listing goes by userId and rebuilds DownloadInfo objects from every
 * column, including percent. Each method asks the helper for a writable database on every call
 * rather than keeping one open.
 */
package com.talneren.polyv;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;

/**
 * 
 * 已下载文件列表数据库访问类
 *
 */
public class DBservice2 {

	private static final String TAG = "DBservice2";

	/**
	 * Created once per service instance; every method below gets its database from it at call
	 * time.
	 */
	private DBOpenHepler2 dbOpenHepler2;

	public DBservice2(Context context) {
		dbOpenHepler2 = new DBOpenHepler2(context, 1);
	}

	public void addDownloadedFile(DownloadInfo info) {

		SQLiteDatabase db = dbOpenHepler2.getWritableDatabase();
		// The eight placeholders are bound in order from the array below, so a column added here
		// needs its value at the same position there.
		String sql = "insert into downloadedlist(userId,videoId,buyPlayerNum,vid,title,duration,filesize,bitrate) values(?,?,?,?,?,?,?,?)";
		db.execSQL(sql, new Object[] { info.getUserId(), info.getVideId(),info.getBuyPlayerNum(),info.getVid(),info.getTitle(),
				info.getDuration(), info.getFilesize(), info.getBitrate() });

	}

	public void deleteDownloadedFile(DownloadInfo info) {

		SQLiteDatabase db = dbOpenHepler2.getWritableDatabase();
		String sql = "delete from downloadedlist where videoId=? and bitrate=?";
		// Both conditions must match, so deleting one bitrate of a video leaves rows for its other
		// bitrates in place.
		db.execSQL(sql, new Object[] { info.getVideId() + "", info.getBitrate() });

	}

	public void updatePercented(DownloadInfo info, int percent) {

		SQLiteDatabase db = dbOpenHepler2.getWritableDatabase();
		// addDownloadedFile never writes percent, so this is the only method here that sets it.
		String sql = "update downloadedlist set percent=? where videoId=? and bitrate=?";
		db.execSQL(sql, new Object[] { percent, info.getVideId() + "", info.getBitrate() });

	}

	public boolean isAdded(DownloadInfo info) {

		SQLiteDatabase db = dbOpenHepler2.getWritableDatabase();
		String sql = "select userId,videoId,buyPlayerNum,vid ,duration,filesize,bitrate from downloadedlist where videoId=? and bitrate="
				+ info.getBitrate();
		Cursor cursor = db.rawQuery(sql, new String[] { info.getVideId() + "" });
		// Only a count of exactly one is treated as added: zero rows, or two rows with the same
		// videoId and bitrate, both give false.
		if (cursor.getCount() == 1) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	public LinkedList<DownloadInfo> getDownloadedFiles(int userID) {

		// An empty list is returned when the user has no rows, and rows keep the order the cursor
		// yields them.
		LinkedList<DownloadInfo> infos = new LinkedList<DownloadInfo>();
		SQLiteDatabase db = dbOpenHepler2.getWritableDatabase();
		String sql = "select userId,videoId,buyPlayerNum,vid,title,duration,filesize,bitrate,percent from downloadedlist where userId=?";
		Cursor cursor = db.rawQuery(sql, new String[] { userID + "" });
		while (cursor.moveToNext()) {

			int userId = cursor.getInt(cursor.getColumnIndex("userId"));
			int videId = cursor.getInt(cursor.getColumnIndex("videoId"));
			int buyPlayerNum = cursor.getInt(cursor.getColumnIndex("buyPlayerNum"));
			String vid = cursor.getString(cursor.getColumnIndex("vid"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String duration = cursor.getString(cursor.getColumnIndex("duration"));
			int filesize = cursor.getInt(cursor.getColumnIndex("filesize"));
			int bitrate = cursor.getInt(cursor.getColumnIndex("bitrate"));
			int percent = cursor.getInt(cursor.getColumnIndex("percent"));

			// The constructor takes only vid, duration, filesize and bitrate; the other five
			// columns are copied in with setters below.
			DownloadInfo info = new DownloadInfo(vid, duration, filesize, bitrate);
			info.setUserId(userId);
			info.setVideId(videId);
			info.setBuyPlayerNum(buyPlayerNum);
			info.setPercent(percent);
			info.setTitle(title);
			
			infos.addLast(info);
		}
		cursor.close();

		return infos;
	}

}
