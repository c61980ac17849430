/*
 * Wraps the notes database: notes and folders are rows keyed by _id, and folders form a tree only
 * through their path strings, so a folder's contents are all rows whose path starts with it. open
 * must run before any other call, as it sets the database field; close releases it. Most query
 * methods hand back a cursor already on its first row, or null when nothing matched, and callers
 * must close it. New or saved notes take their page style from the app's default shared
 * preferences, and renames rewrite path prefixes on folder rows and then on note rows.
 */
package com.solmetec.xwriter;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NoteStore {
	/**
	 * Column order is relied on by index: duplicateNote reads getString(1) to (13), and
	 * appendNoteContent reads index 3 as the content.
	 */
	private static final String[] NOTE_PROJECTION = new String[] {
			"_id",
			"folder",
			"title",
			"content",
			"password",
			"pageTemplate",
			"font",
			"fontSize",
			"textColor",
			"lineSpacing",
			"paddingTop",
			"paddingBottom",
			"paddingLeft",
			"paddingRight",
			"dateCreated",
			"dateModified",
	        "dateAccessed"
			};
	
	/**
	 * updateNoteFolderPath reads index 0 as the id and index 1 as the path.
	 */
	private static final String[] NOTE_ID_FOLDER_PROJECTION = new String[] {
			"_id",
			"folder"
			};

	private static final String[] FOLDER_PROJECTION = new String[] {
			"_id",
			"folder",
			"folderStyle",
			"password",
			"dateCreated",
			"dateModified",
	        "dateAccessed"
			};

	/**
	 * renameFolder reads index 0 as the id and index 1 as the path.
	 */
	private static final String[] FOLDER_ID_FOLDER_PROJECTION = new String[] {
			"_id",
			"folder"
			};

	/**
	 * Each name here must be a key of SEARCH_PROJECTION_MAP, since the query builder swaps it for
	 * the mapped expression.
	 */
	private static final String[] SEARCH_PROJECTION = new String[] {
			"_id",
			"title",
			"content",
			SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
	};
	
	/**
	 * Renames title and content to the first and second suggestion text columns, and exposes _id
	 * under three names: the row id, the intent data id and the shortcut id, which are the
	 * suggestion columns SearchManager reads.
	 */
	private static final HashMap SEARCH_PROJECTION_MAP;
	
	static {
		SEARCH_PROJECTION_MAP = new HashMap();
		SEARCH_PROJECTION_MAP.put("title", "title AS " + SearchManager.SUGGEST_COLUMN_TEXT_1);
		SEARCH_PROJECTION_MAP.put("content", "content AS " + SearchManager.SUGGEST_COLUMN_TEXT_2);
		SEARCH_PROJECTION_MAP.put(BaseColumns._ID, "_id AS " + BaseColumns._ID);
		SEARCH_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "_id AS "  + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		SEARCH_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "_id AS "  + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
	}

	/**
	 * A path and everything under it: the path is bound twice and matched as a leading string, case
	 * and all, with no wildcards.
	 */
	private static final String UNDER_PATH = "substr(folder, 1, length(?)) = ?";

	private final Context context; 

	/**
	 * Both stay null until open, and every query method dereferences database.
	 */
	private NoteDbHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * An empty filter matches every note with a non-null folder.
	 */
	private String folderFilter = "";

	public NoteStore(Context ctx) 
	{
		this.context = ctx;
	}
	
	// Return a cursor for all matching notes in the current folder filter.
	// Returns null if nothing matches.
	public final Cursor searchNotes(String criteria)
	{
		String whereClause = "content LIKE ? and " + UNDER_PATH;
		// The criteria gets % on both sides for a substring match. The filter matches as a leading
		// string, so subfolders match too. A % or _ typed in the criteria also acts as a wildcard.
		String[] whereArgs = new String[] { "%" + criteria + "%", folderFilter, folderFilter };
		
		Cursor result = database.query(false, "NOTE", NOTE_PROJECTION, whereClause, whereArgs, null, null, null, null);
	
		// An empty result is closed and turned into null here, so callers test for null instead of
		// calling moveToFirst.
		if (result != null) {
			if (result.moveToFirst() == false) {
				result.close();
				result = null;
			}
		}
		
		return result;
	}
	
	// called when folders are renamed or parent folders are renamed
	private void updateNoteFolderPath(String oldPath, String newPath) {
		
		ContentValues ct = new ContentValues();
		List<FolderRow> noteFolder = new ArrayList<FolderRow>();
		
		ct.put("folder", newPath);
		
		// get notes whose folder name can change
		Cursor csr = database.query("NOTE", NOTE_ID_FOLDER_PROJECTION, 
				UNDER_PATH, new String[] { oldPath, oldPath }, null, null, null);
		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped.
		csr.moveToFirst();

		while (!csr.isAfterLast()) {
			// All rows are read and the cursor closed before any update is issued.
			noteFolder.add(new FolderRow(this, csr.getInt(0), csr.getString(1)));
			csr.moveToNext();
		}
		csr.close();
	
		// change the folder names
		for (FolderRow f: noteFolder) {
			ct.clear(); 
			// Replaces only the old prefix: with oldPath "/a", newPath "/z" and note folder
			// "/a/b", the result is "/z" + "/b" = "/z/b".
			ct.put("folder", newPath + f.folder.substring(oldPath.length()));
			database.update("NOTE", ct, "_id=" + f.id, null);
		};
	}
	
	/**
	 * Starts from PageStyle's own field values and overrides each one that has a stored
	 * preference; the textSize key feeds fontSize and the padding keys feed the margin fields.
	 */
	private PageStyle loadPageDefaults() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		PageStyle defs = new PageStyle();
		
		defs.pageTemplate = prefs.getInt("pageTemplate", defs.pageTemplate);
		defs.typeFace = prefs.getInt("typeFace", defs.typeFace);
		defs.fontSize = prefs.getInt("textSize", defs.fontSize);
		defs.textColor = prefs.getInt("textColor", defs.textColor);
		defs.lineSpacing = prefs.getInt("lineSpacing", defs.lineSpacing);
		defs.marginTop = prefs.getInt("paddingTop", defs.marginTop);
		defs.marginBottom = prefs.getInt("paddingBottom", defs.marginBottom);
		defs.marginLeft = prefs.getInt("paddingLeft", defs.marginLeft);
		defs.marginRight = prefs.getInt("paddingRight", defs.marginRight);
		
		return defs;
	}
	
	/**
	 * Returns the new _id, or -1 if the insert fails; content and password start empty and all
	 * three dates get the same now.
	 */
	public final long insertNote(String title, String path) {
		ContentValues initialValues = new ContentValues();
		PageStyle defs = loadPageDefaults();
		Long now = Long.valueOf(System.currentTimeMillis());
		
		initialValues.put("folder", path);
		initialValues.put("title", title);
		initialValues.put("content", "");
		initialValues.put("password", "");
		initialValues.put("pageTemplate", defs.pageTemplate);
		initialValues.put("font", defs.typeFace);
		initialValues.put("fontSize", defs.fontSize);
		initialValues.put("textColor", defs.textColor);
		initialValues.put("lineSpacing", defs.lineSpacing);
		initialValues.put("paddingTop", defs.marginTop);
		initialValues.put("paddingBottom", defs.marginBottom);
		initialValues.put("paddingLeft", defs.marginLeft);
		initialValues.put("paddingRight", defs.marginRight);
		initialValues.put("dateModified", now);
		initialValues.put("dateCreated", now);
		initialValues.put("dateAccessed", now);
		return database.insert("NOTE", null, initialValues);
	}
	
	/**
	 * Uses the same defaults as insertNote, except that the content is the one given.
	 */
	public final long insertNoteWithContent(String title, String content, String path) {
		ContentValues initialValues = new ContentValues();
		PageStyle defs = loadPageDefaults();
		Long now = Long.valueOf(System.currentTimeMillis());

		initialValues.put("folder", path);
		initialValues.put("title", title);
		initialValues.put("content", content);
		initialValues.put("password", "");
		initialValues.put("pageTemplate", defs.pageTemplate);
		initialValues.put("font", defs.typeFace);
		initialValues.put("fontSize", defs.fontSize);
		initialValues.put("textColor", defs.textColor);
		initialValues.put("lineSpacing", defs.lineSpacing);
		initialValues.put("paddingTop", defs.marginTop);
		initialValues.put("paddingBottom", defs.marginBottom);
		initialValues.put("paddingLeft", defs.marginLeft);
		initialValues.put("paddingRight", defs.marginRight);
		initialValues.put("dateModified", now);
		initialValues.put("dateCreated", now);
		initialValues.put("dateAccessed", now);
		return database.insert("NOTE", null, initialValues);
	}

	/**
	 * Copies every column but the id and password from the cursor that queryNote leaves on the
	 * first row; the copy stays in the same folder and all three dates become now.
	 */
	public final long duplicateNote(long rowId) {
		ContentValues initialValues = new ContentValues();
		Long now = Long.valueOf(System.currentTimeMillis());

		Cursor dup = queryNote(rowId);
		
		initialValues.put("folder", dup.getString(1));
		initialValues.put("title", dup.getString(2));
		initialValues.put("content", dup.getString(3));
		initialValues.put("password", "");	// do not copy passwords
		initialValues.put("pageTemplate", dup.getString(5));
		initialValues.put("font", dup.getString(6));
		initialValues.put("fontSize", dup.getString(7));
		initialValues.put("textColor", dup.getString(8));
		initialValues.put("lineSpacing", dup.getString(9));
		initialValues.put("paddingTop", dup.getString(10));
		initialValues.put("paddingBottom", dup.getString(11));
		initialValues.put("paddingLeft", dup.getString(12));
		initialValues.put("paddingRight", dup.getString(13));
		initialValues.put("dateModified", now);
		initialValues.put("dateCreated", now);
		initialValues.put("dateAccessed", now);

		if (dup != null)
			dup.close();
		// Returns the new _id, or -1 on failure.
		return database.insert("NOTE", null, initialValues);
	}

	/**
	 * Sets only dateAccessed; false means no row has this id.
	 */
	public final boolean touchNote(long rowId) {
		ContentValues args = new ContentValues();

		args.put("dateAccessed", System.currentTimeMillis());

		return database.update("NOTE", args, 
				"_id=" + rowId, null) > 0;
	
	}
	/**
	 * Every call writes the current default page style over the note's style columns, even with
	 * bModified false; content and dateModified change only when it is true.
	 */
	public final boolean updateNoteContent(long rowId, String content, boolean bModified) {
		ContentValues args = new ContentValues();
		PageStyle defs = loadPageDefaults();
		Long now = Long.valueOf(System.currentTimeMillis());
		
		if (bModified == true)
			args.put("content", content);
		args.put("pageTemplate", defs.pageTemplate);
		args.put("font", defs.typeFace);
		args.put("fontSize", defs.fontSize);
		args.put("textColor", defs.textColor);
		args.put("lineSpacing", defs.lineSpacing);
		args.put("paddingTop", defs.marginTop);
		args.put("paddingBottom", defs.marginBottom);
		args.put("paddingLeft", defs.marginLeft);
		args.put("paddingRight", defs.marginRight);
		if (bModified == true)
			args.put("dateModified", now);

		return database.update("NOTE", args, "_id=" + rowId, null) > 0;
	}
	
	/**
	 * Joins the destination text, CRLF, then the source text: dest "A" and src "B" give "A\r\nB".
	 * The source note is deleted only when the destination update changed a row, and dates are
	 * left as they were.
	 */
	public final boolean appendNoteContent(long srcId, long destId) {
		ContentValues args = new ContentValues();
		
		Cursor src = queryNote(srcId);
		String srcCont = src.getString(3);
		src.close();
		
		Cursor dest = queryNote(destId);
		String destCont = dest.getString(3);
		dest.close();
		
		destCont += "\r\n" + srcCont;
		
		args.put("content", destCont);

		boolean bModified = database.update("NOTE", args, "_id=" + destId, null) > 0;
		
		if (bModified)
			deleteNote(srcId);
		
		return bModified;
	}

	/**
	 * Stores the value exactly as passed.
	 */
	public final boolean updateNotePassword(long rowId, String pwd) {
		ContentValues args = new ContentValues();

		args.put("password", pwd);

		return database.update("NOTE", args, "_id=" + rowId, null) > 0;
	}
	
	public final boolean updateNoteTitle(long rowId, String title) {
		ContentValues args = new ContentValues();

		args.put("title", title);

		return database.update("NOTE", args, "_id=" + rowId, null) > 0;
	}

	/**
	 * Returns false when no row had this id.
	 */
	public final boolean deleteNote(long rowId) {
		
		return database.delete("NOTE", "_id=" + rowId, null) > 0;
	}
	
	/**
	 * Changes the folder path only; dates stay as they were.
	 */
	public final boolean moveNote(long rowId, String newFolder) {
		ContentValues args = new ContentValues();

		args.put("folder", newFolder);

		return database.update("NOTE", args, "_id=" + rowId, null) > 0;
	}
	
	/**
	 * Finds the same row as queryNote, but the id arrives as text and is bound as an argument.
	 */
	public final Cursor queryNoteById(String rowId) {
		
		Cursor elements = database.query(true, "NOTE", NOTE_PROJECTION, 
				"_id=?", 
				new String[] { String.valueOf(rowId) }, null, null, null, null);
		
		// check that we got a first element
		if (elements != null) {
			if (elements.moveToFirst() == false) {
				elements.close();
				elements = null;
			}
		}
		
		return elements;
	}
	
	public final Cursor queryNote(long rowId) {
		
		Cursor elements = database.query(true, "NOTE", NOTE_PROJECTION, 
				"_id=" + rowId, 
				null, null, null, null, null);
		
		// check that we got a first element
		if (elements != null) {
			if (elements.moveToFirst() == false) {
				elements.close();
				elements = null;
			}
		}
		
		return elements;
	}
	
	/**
	 * sortcmd 2 sorts by title A to Z, 1 by newest modification, and 0 or any other value by
	 * newest creation. The folder must match exactly, so notes in subfolders are left out.
	 */
	public final Cursor queryNotesSorted(int sortcmd, String folder) {
		String orderBy;

		switch (sortcmd) {
		case 2:
			orderBy = "title ASC";
			break;
			
		case 1:
			orderBy = "dateModified DESC";
			break;
			
		case 0:
		default:
			orderBy = "dateCreated DESC";
			break;
		}
		
		Cursor elements = database.query("NOTE", NOTE_PROJECTION, 
				"folder=?", 
				new String[] { String.valueOf(folder) }, null, null, orderBy);
		
		// check that we got a first element
		if (elements != null) {
			if (elements.moveToFirst() == false) {
				elements.close();
				elements = null;
			}
		}
			
		return elements;
	}

	/**
	 * Returns the cursor on the FOLDER row, or null if the id is absent.
	 */
	public final Cursor queryFolder(long rowId) {
		
		Cursor elements = database.query(true, "FOLDER", FOLDER_PROJECTION, 
				"_id=" + rowId, 
				null, null, null, null, null);
		
		// check that we got a first element
		if (elements != null) {
			if (elements.moveToFirst() == false) {
				elements.close();
				elements = null;
			}
		}
		
		return elements;
	}
	
	/**
	 * Uses the same sort codes as queryNotesSorted, with folder name for 2, but matches by prefix,
	 * so the result holds folderPath itself and every folder below it.
	 */
	public final Cursor queryFoldersSorted(int sortcmd, String folderPath) {
		String orderBy;

		switch (sortcmd) {
		case 2:
			orderBy = "folder ASC";
			break;
			
		case 1:
			orderBy = "dateModified DESC";
			break;
			
		case 0:
		default:
			orderBy = "dateCreated DESC";
			break;
		}
		
		Cursor elements = database.query("FOLDER", FOLDER_PROJECTION, 
				UNDER_PATH,
				new String[] { folderPath, folderPath }, null, null, orderBy);
		
		// check that we got a first element
		if (elements != null) {
			if (elements.moveToFirst() == false) {
				elements.close();
				elements = null;
			}
		}
			
		return elements;
	}

	/**
	 * Applies the same filter as searchNotes, but the columns come out under the suggestion names
	 * set in SEARCH_PROJECTION_MAP.
	 */
	public final Cursor searchSuggestions(String criteria) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("NOTE");
		builder.setProjectionMap(SEARCH_PROJECTION_MAP);
		
		String whereClause = "content LIKE ? and " + UNDER_PATH;
		String[] whereArgs = new String[] { "%" + criteria + "%", folderFilter, folderFilter };

		Cursor c = builder.query(database, SEARCH_PROJECTION, whereClause, whereArgs, null, null, null);
		if (c != null) {
			if (c.moveToFirst() == false) {
				c.close();
				c = null;
			}
		}
		return c;
	}
	
	/**
	 * Returns true when a FOLDER row with this id was updated.
	 */
	public final boolean updateFolderStyle(long rowId, int setting) {
		ContentValues initialValues = new ContentValues();
		
		initialValues.put("folderStyle", setting);
		
		return database.update("FOLDER", initialValues, 
				"_id=" + rowId, null) > 0;
	}

	/**
	 * Does not check for an existing folder of that name; folderExists does that.
	 */
	public final long insertFolder(String folder, int setting) {
		ContentValues initialValues = new ContentValues();
		Long now = Long.valueOf(System.currentTimeMillis());
		
		initialValues.put("folder", folder);
		initialValues.put("folderStyle", setting);
		initialValues.put("password", "");
		initialValues.put("dateModified", now);
		initialValues.put("dateCreated", now);
		initialValues.put("dateAccessed", now);
		return database.insert("FOLDER", null, initialValues);
	}
	
	/**
	 * Matches the path exactly, unlike the prefix match used elsewhere.
	 */
	public final boolean folderExists(String folder) {
		boolean exists = false;
		
		Cursor elements = database.query(true, "FOLDER", FOLDER_PROJECTION, 
				"folder=?",
				new String[] { String.valueOf(folder) }, null, null, null, null);
		
		if (elements == null)
			exists = false;
		else if (elements.moveToFirst() == false) {
			elements.close();
			exists = false;
		}
		else {
			elements.close();
			exists = true;
		}
		
		return exists;
	}
	
	/**
	 * Removes the notes under the path before the folder rows; the result reflects only the folder
	 * delete, so notes may be gone even when it returns false.
	 */
	public final boolean deleteFolder(String folder) {
		database.delete("NOTE", UNDER_PATH, new String[] { folder, folder });
		
		return database.delete("FOLDER", UNDER_PATH, new String[] { folder, folder }) > 0;
	}

	/**
	 * Folder rows under oldFolder get the prefix swapped first, then updateNoteFolderPath does the
	 * same for notes, so renaming "/a" to "/c" turns folder "/a/b" into "/c/b". Returns true
	 * whether or not any row matched.
	 */
	public final boolean renameFolder(String oldFolder, String newFolder) {
		ContentValues ct = new ContentValues();
		List<FolderRow> noteFolder = new ArrayList<FolderRow>();
		
		ct.put("folder", newFolder);
		
		// get folders whose name can change
		Cursor csr = database.query("FOLDER", FOLDER_ID_FOLDER_PROJECTION, 
				UNDER_PATH, new String[] { oldFolder, oldFolder }, null, null, null);
		csr.moveToFirst();

		while (!csr.isAfterLast()) {
			noteFolder.add(new FolderRow(this, csr.getInt(0), csr.getString(1)));
			csr.moveToNext();
		}
		csr.close();
	
		// change the folder names
		for (FolderRow f: noteFolder) {
			ct.clear(); 
			ct.put("folder", newFolder + f.folder.substring(oldFolder.length()));
			database.update("FOLDER", ct, "_id=" + f.id, null);
		};
		
		// now update the notes under these folders
		updateNoteFolderPath(oldFolder, newFolder);
		
		return true;
	}
	
	public final long countNotes()
	{
		// Counts every note, ignoring the folder filter.
		SQLiteStatement st = database.compileStatement("SELECT COUNT(*) FROM NOTE");
		long count = st.simpleQueryForLong();
		st.close();
		return count;
	}

	public final NoteStore open() {
		this.dbHelper = new NoteDbHelper(this.context);
		// Opening the database writable runs NoteDbHelper's onCreate or onUpgrade when needed; the
		// method returns this for chaining.
		this.database = dbHelper.getWritableDatabase();

		return this;
	}

	public final void close() {
		// Closes the database through the helper; open must run again before any further query.
		dbHelper.close();
	}
	
	/**
	 * Affects only searchNotes and searchSuggestions.
	 */
	public final void setFolderFilter(String folder) {
		folderFilter = folder;
	}
}
