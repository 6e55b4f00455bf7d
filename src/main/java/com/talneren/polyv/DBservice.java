/*
 * Reads and writes the downloadlist table through one DBOpenHepler. A row is identified by userId,
 * videoId and bitrate together: deleteDownloadFile, updatePercent and isAdd all match on these
 * three columns, while addDownloadFile inserts without any check. getDownloadFiles rebuilds
 * DownloadInfo objects from the stored columns.
 */
package com.talneren.polyv;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;

/**
 * 
 * 未完成下载列表数据库访问类, rows are kept per user
 *
 */
public class DBservice {

	private DBOpenHepler dbOpenHepler;

	public DBservice(Context context) {
		// Uses schema version 1; the helper creates the table on the first getWritableDatabase
		// call, not here.
		dbOpenHepler = new DBOpenHepler(context, 1);
	}

	public void addDownloadFile(DownloadInfo info) {

		SQLiteDatabase db = dbOpenHepler.getWritableDatabase();
		// Inserts a new row on every call, so adding the same video twice gives two rows; isAdd is
		// the check for that.
		String sql = "insert into downloadlist(userId,videoId,buyPlayerNum,vid,title,duration,filesize,bitrate,percent) values(?,?,?,?,?,?,?,?,?)";
		db.execSQL(sql, new Object[] { info.getUserId(), info.getVideId(), info.getBuyPlayerNum(), info.getVid(),
				info.getTitle(), info.getDuration(), info.getFilesize(), info.getBitrate(), info.getPercent() });

	}

	public void deleteDownloadFile(DownloadInfo info) {

		SQLiteDatabase db = dbOpenHepler.getWritableDatabase();
		// Removes every row that matches the three keys, so any duplicates go together.
		String sql = "delete from downloadlist where userId=? and videoId=? and bitrate=?";
		db.execSQL(sql, new Object[] { info.getUserId(), info.getVideId(), info.getBitrate() });

	}

	public void updatePercent(DownloadInfo info, int percent) {

		SQLiteDatabase db = dbOpenHepler.getWritableDatabase();
		String sql = "update downloadlist set percent=? where userId=? and videoId=? and bitrate=?";
		// The percent is passed separately, so info's own percent field is neither read nor
		// changed here.
		db.execSQL(sql, new Object[] { percent, info.getUserId(), info.getVideId(), info.getBitrate() });

	}

	/**
	 * True when the user already has this video at this bitrate in the list.
	 */
	public boolean isAdd(DownloadInfo info) {

		SQLiteDatabase db = dbOpenHepler.getWritableDatabase();
		String sql = "select vid from downloadlist where userId=? and videoId=? and bitrate=?";
		Cursor cursor = db.rawQuery(sql, new String[] { info.getUserId() + "", info.getVideId() + "",
				info.getBitrate() + "" });
		// Only the row count matters; the selected vid column is never read.
		boolean added = cursor.getCount() > 0;
		cursor.close();
		return added;
	}

	/**
	 * Every row of the user in insertion order, or an empty list.
	 */
	public LinkedList<DownloadInfo> getDownloadFiles(int userID) {

		LinkedList<DownloadInfo> infos = new LinkedList<DownloadInfo>();
		SQLiteDatabase db = dbOpenHepler.getWritableDatabase();
		String sql = "select userId,videoId,buyPlayerNum,vid,title,duration,filesize,bitrate,percent from downloadlist where userId=?";
		// rawQuery binds only strings; the integer affinity of userId lets "5" match a stored 5.
		Cursor cursor = db.rawQuery(sql, new String[] { userID + "" });
		while (cursor.moveToNext()) {

			// The four constructor values are fixed in DownloadInfo; the remaining columns come in
			// through setters.
			DownloadInfo info = new DownloadInfo(cursor.getString(cursor.getColumnIndex("vid")),
					cursor.getString(cursor.getColumnIndex("duration")),
					cursor.getLong(cursor.getColumnIndex("filesize")),
					cursor.getInt(cursor.getColumnIndex("bitrate")));
			info.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			info.setVideId(cursor.getInt(cursor.getColumnIndex("videoId")));
			info.setBuyPlayerNum(cursor.getInt(cursor.getColumnIndex("buyPlayerNum")));
			info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			info.setPercent(cursor.getInt(cursor.getColumnIndex("percent")));
			infos.addLast(info);
		}
		cursor.close();

		return infos;
	}

}
