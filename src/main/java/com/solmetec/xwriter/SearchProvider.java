/*
 * Serves notes and search suggestions read-only, answering queries through the shared database
 * held by xWriterActivity. A static UriMatcher maps each incoming URI to one of four codes, and
 * getType and query both switch on that code. Insert, update and delete always throw
 * UnsupportedOperationException. Shortcut refresh queries get a null cursor.
 */
package com.solmetec.xwriter;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class SearchProvider extends ContentProvider {

    String tag = "SearchProvider";

    public static String authority = "com.solmetec.xwriter.SearchProvider";
    
    /**
     * This URI matches the NOTE code; adding a numeric id as the last segment matches NOTE_ID.
     */
    public static final Uri contentUri = Uri.parse("content://" + authority + "/note");

    private static final UriMatcher uriMatcher;
    private static final int NOTE = 0;
    private static final int NOTE_ID = 1;
    private static final int SEARCH_SUGGESTION = 2;
    private static final int SEARCH_SHORTCUT = 3;
    
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "note", NOTE);
        // "#" matches only a numeric segment, so "note/abc" falls through to NO_MATCH and is
        // rejected.
        uriMatcher.addURI(authority, "note/#", NOTE_ID);
 
        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGESTION);
        // The suggestion and shortcut paths are registered with and without a trailing segment, so
        // either form maps to the same code.
        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGESTION);
        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT,  SEARCH_SHORTCUT);
        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*",  SEARCH_SHORTCUT);
    }
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case NOTE:
                return "vnd.android.cursor.dir/vnd.solmetec.xwriter";
            case NOTE_ID:
                return "vnd.android.cursor.item/vnd.solmetec.xwriter";
            case SEARCH_SUGGESTION:
                return SearchManager.SUGGEST_MIME_TYPE;
            case SEARCH_SHORTCUT:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;

        switch (uriMatcher.match(uri)) {
            case NOTE:
            	// Both the plain note URI and the suggestion URI search with the first selection
            	// argument only; a null array is rejected, but an empty one is not checked.
            	if (selectionArgs == null) {
                    throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                }
            	String searchString = selectionArgs[0];
                cursor = xWriterActivity.database.searchSuggestions(searchString);
                break;
            case NOTE_ID:
            	// The id is passed on as the string from the URI, for example "42" from
            	// ".../note/42".
            	String noteId = uri.getLastPathSegment();
                cursor = xWriterActivity.database.queryNoteById(noteId);
                break;
            case SEARCH_SUGGESTION:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                }
                String searchString2 = selectionArgs[0];
                cursor = xWriterActivity.database.searchSuggestions(searchString2);
                break;
            case SEARCH_SHORTCUT:
                cursor = null;
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        
        return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
	}

}
