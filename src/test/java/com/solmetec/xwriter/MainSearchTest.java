/*
 * Checks full-text search from the main screen and the search content provider, all under
 * Robolectric. Tests seed folders and notes with the MainScreenTest helpers (folder, note, launch,
 * tap, screen), usually open "/a/" first, and then either launch xWriterActivity with a search or
 * view intent or query provider URIs built on BASE. The main screen must be open before provider
 * queries so the note store exists, and opening search from the menu narrows later suggestion
 * queries to the current path. StartApp.closeStore runs around every test, so no test leaves a
 * store open for the next.
 */
package com.solmetec.xwriter;

import static com.solmetec.xwriter.MainScreenTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search (job 10) and the SearchProvider's URIs (job 30), through the ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class MainSearchTest {
	/**
	 * Authority prefix that every provider URI in these tests is built on, by appending "note", a
	 * row id or a suggestion path.
	 */
	static final String BASE = "content://com.solmetec.xwriter.SearchProvider/";

	/**
	 * Carrying both annotations, the method runs before and after each test.
	 */
	@Before
	@After
	public void closeStore() {
		StartApp.closeStore();
	}

	/** "/a/" holds "milk a" and "bread"; "/a/b/" holds "deep"; "/" holds "milk root"; "/A/" "milk A". */
	private xWriterActivity seedAndOpenA() throws Exception {
		// Notes get row ids in insertion order, so "milk a" is 1, "bread" 2, "deep" 3, "milk root"
		// 4 and "milk A" 5; later assertions depend on these ids.
		folder("/a/");
		note("milk a", "buy milk", "/a/");
		note("bread", "bread", "/a/");
		note("deep", "more milk", "/a/b/");
		note("milk root", "milk", "/");
		note("milk A", "milk", "/A/");
		xWriterActivity a = launch();
		// Tapping the first row makes "/a/" the current path, which the search header and the
		// path-limited suggestions assume.
		tap(a, 0);
		return a;
	}

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** One column of every row, closing the cursor. */
	private static List<String> rows(Cursor c, String column) {
		// Walks from the first row until after the last, so an empty cursor gives an empty list;
		// callers must not reuse the cursor afterwards.
		List<String> values = new ArrayList<String>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			values.add(c.getString(c.getColumnIndexOrThrow(column)));
		c.close();
		return values;
	}

	@Test
	public void searchListsMatchingNotesUnderTheCurrentPath() throws Exception {
		seedAndOpenA();
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "milk");
		// A new activity started with ACTION_SEARCH and the query extra lists results in a
		// SearchResultAdapter instead of the folder list.
		xWriterActivity results = Robolectric.buildActivity(xWriterActivity.class, search).setup().get();

		assertTrue(results.adapter instanceof SearchResultAdapter);
		// Only "/a/" and its subfolder "/a/b/" are searched: "milk root" at "/" and "milk A" at
		// "/A/" are left out, and "bread" has no match; the first line is a header made of the
		// query, a string resource and the path.
		assertEquals(Arrays.asList("milk - " + results.getString(R.string.search_result) + "/a/", "milk a", "deep"),
				screen(results));
		tap(results, 1);
		// Row id 3 is "deep", so list position 1 maps to the second listed note.
		assertEquals(3, shadowOf(results).getNextStartedActivity().getLongExtra("rowId", -1));
	}

	@Test
	public void menuSearchLimitsSuggestionsToTheCurrentPath() throws Exception {
		xWriterActivity a = seedAndOpenA();
		// Starting search from the menu is what limits suggestions to "/a/"; without it the
		// provider answers across all paths.
		shadowOf(a).clickMenuItem(Menu.FIRST);
		Cursor c = resolver().query(Uri.parse(BASE + SearchManager.SUGGEST_URI_PATH_QUERY), null, null,
				new String[] { "milk" }, null);
		// Only ids 1 and 3, the two matches under "/a/", come back.
		assertEquals(Arrays.asList("1", "3"), rows(c, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
	}

	@Test
	public void suggestionViewOpensItsNote() throws Exception {
		long id = note("n", "x", "/");
		// A view intent carrying a "note/<id>" URI is the form a chosen suggestion arrives in.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(BASE + "note/" + id));
		xWriterActivity a = Robolectric.buildActivity(xWriterActivity.class, view).setup().get();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getLongExtra("rowId", -1));
		// The activity hands the note to NoteActivity with the "rowId" extra and finishes instead
		// of showing the main screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void providerAnswersNoteAndSuggestionQueriesAndRefusesWrites() throws Exception {
		seedAndOpenA(); // the main screen is open: the store is there; no folder filter yet
		Uri note = Uri.parse(BASE + "note"), suggest = Uri.parse(BASE + SearchManager.SUGGEST_URI_PATH_QUERY + "/milk");
		String[] milk = { "milk" };
		// With no folder filter, all four matching notes come back in insertion order, with the
		// title in the first text column.
		assertEquals(Arrays.asList("milk a", "deep", "milk root", "milk A"),
				rows(resolver().query(note, null, null, milk, null), SearchManager.SUGGEST_COLUMN_TEXT_1));
		// The second text column holds the note content; the query is read from the selection
		// arguments.
		assertEquals(Arrays.asList("buy milk", "more milk", "milk", "milk"),
				rows(resolver().query(suggest, null, null, milk, null), SearchManager.SUGGEST_COLUMN_TEXT_2));
		// Appending a row id returns that single note; its "title" column is read directly.
		assertEquals(Arrays.asList("deep"), rows(resolver().query(Uri.withAppendedPath(note, "3"), null, null, null, null), "title"));

		assertEquals("vnd.android.cursor.dir/vnd.solmetec.xwriter", resolver().getType(note));
		assertEquals("vnd.android.cursor.item/vnd.solmetec.xwriter", resolver().getType(Uri.withAppendedPath(note, "3")));
		assertEquals(SearchManager.SUGGEST_MIME_TYPE, resolver().getType(suggest));
		assertEquals(SearchManager.SHORTCUT_MIME_TYPE, resolver().getType(Uri.parse(BASE + SearchManager.SUGGEST_URI_PATH_SHORTCUT)));

		// Note queries need a selection argument; a null array is rejected with
		// IllegalArgumentException.
		try {
			resolver().query(note, null, null, null, null);
			fail("no selection argument");
		} catch (IllegalArgumentException expected) {
		}
		// The provider only reads: insert, update and delete each throw
		// UnsupportedOperationException.
		try {
			resolver().insert(note, new ContentValues());
			fail("insert");
		} catch (UnsupportedOperationException expected) {
		}
		try {
			resolver().update(note, new ContentValues(), null, null);
			fail("update");
		} catch (UnsupportedOperationException expected) {
		}
		try {
			resolver().delete(note, null, null);
			fail("delete");
		} catch (UnsupportedOperationException expected) {
		}
	}
}
