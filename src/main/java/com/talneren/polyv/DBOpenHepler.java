/*
 * Opens or creates the database file downloadlist.db, which holds one table of download rows;
 * DBservice reaches it through this helper and passes in the schema version.
 */
package com.talneren.polyv;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of unfinished downloads: the table downloadlist.
 */
public class DBOpenHepler extends SQLiteOpenHelper {

	public DBOpenHepler(Context context, int version) {
		super(context, "downloadlist.db", null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; percent starts at 0 whenever an
		// insert leaves it out.
		db.execSQL("create table if not exists downloadlist(userId integer, videoId integer, buyPlayerNum integer,"
				+ " vid varchar(50), title varchar(100), duration varchar(20), filesize integer, bitrate integer,"
				+ " percent integer default 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
