/*
 * Keeps two numbers, buyPlayerNum and buyPlayerCount, for each userId and videoId pair in a local
 * SQLite table named playcount, created by onCreate when the database is first opened at version
 * 1. Each write method opens the writable database and runs one parameterized statement keyed by
 * userId and videoId, and playSelectDB reads the matching rows back into a PlayDBCursor. A row
 * must be inserted before the update methods have anything to change, because an update on a
 * missing pair affects no rows. The table has no key constraint, so inserting the same pair twice
 * stores two rows.
 */
package com.talneren.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talneren.entivity.PlayDBCursor;

public class CountDBHepler extends SQLiteOpenHelper{
	private static final String DB="playcount.db";
	private String DBcreate="create table if not exists playcount " +
			"(userId varchar(10)," +
			"videoId varchar(10)," +
			"buyPlayerNum varchar(10)," +
			"buyPlayerCount varchar(10))";
	private String DBselect="select userId,videoId,buyPlayerNum,buyPlayerCount from playcount where userId=? and videoId=?";
	private String DBinsert="insert into playcount(userId,videoId,buyPlayerNum,buyPlayerCount) values(?,?,?,?)";
	private String DBupdate="update playcount set buyPlayerCount=?" +
			"where userId=? and videoId=?";
	private String DBupdateZ="update playcount set buyPlayerNum=?" +
	"where userId=? and videoId=?";
	private String DBdelete="delete from playcount where userId=? and videoId=?";
	
	/**
	 * 创建数据库
	 * @param context
	 */
	public CountDBHepler(Context context) {
		// The version is fixed at 1, so onUpgrade below is never called until this number is
		// raised.
		super(context, DB, null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBcreate);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	/**
	 * 
	 * @param buyPlayerCount
	 * @param userId
	 * @param videoId
	 */
	public  void playUpdateDB(int buyPlayerCount,int userId,int videoId)
	{
		SQLiteDatabase db=getWritableDatabase();
		db.execSQL(DBupdate, new Object[] {buyPlayerCount,userId,videoId});
	}
	/**
	 * 
	 * @param buyPlayerCount
	 * @param userId
	 * @param videoId
	 */
	public  void playUpdateDBZ(int buyPlayerCount,int userId,int videoId)
	{
		SQLiteDatabase db=getWritableDatabase();
		// The first argument is written to the buyPlayerNum column, not buyPlayerCount, because
		// DBupdateZ sets buyPlayerNum.
		db.execSQL(DBupdateZ, new Object[] {buyPlayerCount,userId,videoId});
	}
	
	/**
	 * 
	 * @param userId
	 * @param videoId
	 */
	public void playDeleteDB(int userId,int videoId)
	{
		SQLiteDatabase db=getWritableDatabase();
		db.execSQL(DBdelete, new Object[] {userId,videoId});
	}
	
	/**
	 * 
	 * @param buyPlayerNum
	 * @param buyPlayerCount
	 * @param userId
	 * @param videoId
	 */
	public void playInsertDB(int buyPlayerNum,int buyPlayerCount,int userId,int videoId)
	{
		SQLiteDatabase db=getWritableDatabase();
		// Values are bound in the column order of DBinsert, so userId and videoId go first even
		// though they come last in the parameter list.
		db.execSQL(DBinsert, new Object[] {userId, videoId,buyPlayerNum,buyPlayerCount});	
	}
	
	/**
	 * 得到cursor表的数据
	 * @param userId
	 * @param videoId
	 */
	public PlayDBCursor playSelectDB(int userId,int videoId)
	{
		PlayDBCursor dbcursor=null;
		SQLiteDatabase db=getWritableDatabase();
		// rawQuery binds only strings, so the int keys are turned into text with +"".
		Cursor cursor=db.rawQuery(DBselect, new String[]{userId+"",videoId+""});
		int buyPlayerNum;
		int buyPlayerCount;
		// Each matching row replaces the previous result, so with duplicate rows only the last one
		// is returned, and with no match the method returns null.
		while(cursor.moveToNext())
		{
			buyPlayerNum=cursor.getInt(cursor.getColumnIndex("buyPlayerNum"));
			buyPlayerCount=cursor.getInt(cursor.getColumnIndex("buyPlayerCount"));
			userId=cursor.getInt(cursor.getColumnIndex("userId"));
			videoId=cursor.getInt(cursor.getColumnIndex("videoId"));
			dbcursor=new PlayDBCursor(userId, videoId, buyPlayerNum, buyPlayerCount);
		}
		cursor.close();
		return dbcursor;
	}

}
