/*
 * Opens or creates the xWriter.db SQLite file at schema version 2, holding a NOTE table of notes
 * with per-note page style and dates, and a FOLDER table of folder paths.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class NoteDbHelper extends SQLiteOpenHelper
{

	NoteDbHelper(Context c)
	{
		// Raising this version makes SQLiteOpenHelper call onUpgrade on existing databases;
		// onCreate runs only when the file does not exist.
		super(c, "xWriter.db", null, 2);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		String noteTableString = 
			"CREATE TABLE NOTE (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"folder TEXT, " +
			"title TEXT NOT NULL, " +
			"content TEXT, " +
			"password TEXT, " +
			"pageTemplate INTEGER, " +
			"font INTEGER, " +
			"fontSize INTEGER, " +
			"textColor INTEGER, " +
			"lineSpacing INTEGER, " +
			"paddingTop INTEGER, " +
			"paddingBottom INTEGER, " +
			"paddingLeft INTEGER, " +
			"paddingRight INTEGER, " +
			"dateCreated INTEGER, " +
			"dateModified INTEGER, " +
			"dateAccessed INTEGER" +
			");";
		
		String folderTableString = 
			"CREATE TABLE FOLDER (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"folder TEXT, " +
			"folderStyle INTEGER, " +
			"password TEXT, " +
			"dateCreated INTEGER, " +
			"dateModified INTEGER, " +
			"dateAccessed INTEGER" +
			");";
		
		db.execSQL(noteTableString);
		db.execSQL(folderTableString);
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Only the step from version 1 to 2 is handled, by adding FOLDER; its definition must stay
		// identical to the one in onCreate.
		if (oldVersion == 1 && newVersion == 2) {
			String folderTableString = 
				"CREATE TABLE FOLDER (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"folder TEXT, " +
				"folderStyle INTEGER, " +
				"password TEXT, " +
				"dateCreated INTEGER, " +
				"dateModified INTEGER, " +
				"dateAccessed INTEGER" +
				");";

			db.execSQL(folderTableString);
		}
	}

}
