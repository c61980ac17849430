/*
 * Drives the long-press menus of xWriterActivity's grid as a user does, through the shared helpers
 * of MainScreenTest. The outcome is read back from the static database and the listed screen. The
 * folder tests build a tree whose names share prefixes and differ only in case or by an
 * underscore. This checks that deleting or renaming one folder reaches its subfolders and notes
 * and nothing beside it. Style picks run a real FolderGallery and hand its result back to the main
 * activity. One test renders the note menu with native graphics to measure text contrast.
 */
package com.solmetec.xwriter;

import static com.solmetec.xwriter.MainScreenTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The folder menu and the note menu (long press, pick an item), results read back from the database. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * Menu entry positions: delete and rename come first in both menus. Positions 2 and 3 mean
	 * style and default style on a folder but duplicate and move/merge on a note, and 4 is info on
	 * a note.
	 */
	static final int DELETE = 0, RENAME = 1, STYLE = 2, DEFAULT_STYLE = 3, DUPLICATE = 2, MOVE_MERGE = 3, INFO = 4;

	/**
	 * With both annotations, StartApp.closeStore runs before and after every test.
	 */
	@Before
	@After
	public void closeStore() {
		StartApp.closeStore();
	}

	/**
	 * "/a/" with subfolders "/a/b/" and "/a/b/a/", a note in each, and the siblings "/A/" (with a note),
	 * "/a_/" and "/ab/" (with a note and the subfolder "/ab/c/"); listed by name.
	 */
	private xWriterActivity tree() throws Exception {
		folder("/a/");
		folder("/a/b/");
		folder("/ab/");
		folder("/a/b/a/");
		folder("/A/");
		folder("/a_/");
		folder("/ab/c/");
		note("in a", "", "/a/");
		note("in b", "", "/a/b/");
		note("in ab", "", "/ab/");
		note("in A", "", "/A/");
		note("in b a", "", "/a/b/a/");
		xWriterActivity a = launch();
		// The accessed tab lists items by name, which the at lookups and the expected screens
		// below rely on.
		a.accessedButton.performClick();
		return a;
	}

	/** The grid position of the item shown as name ("A" and "a" tie in the sort by name). */
	private static int at(xWriterActivity a, String name) {
		// screen lists the current path first, so the grid position is one less than the list
		// index; indexOf returns the first match.
		return screen(a).indexOf(name) - 1;
	}

	private static String folderOf(long id) {
		// column closes the cursor after reading the folder.
		return column(xWriterActivity.database.queryNote(id), "folder");
	}

	/** Runs the FolderGallery the menu started, taps a style and hands the result back. */
	private static void pickStyle(xWriterActivity a, int request, int style) {
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// The request code shows which menu entry asked: the tests pass 12 for a folder style and
		// 13 for the default style.
		assertEquals(request, started.requestCode);
		assertEquals(FolderGallery.class.getName(), started.intent.getComponent().getClassName());
		FolderGallery g = Robolectric.buildActivity(FolderGallery.class, started.intent).setup().get();
		((Gallery) g.findViewById(R.id.gallery)).performItemClick(null, style, style);
		assertTrue(g.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
		assertEquals(style, shadowOf(g).getResultIntent().getIntExtra("RESULT_GALLERY_SEL", -1));
		// receiveResult hands the gallery's result to the main activity, so the assertions that
		// follow see the stored style.
		shadowOf(a).receiveResult(started.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
	}

	@Test
	public void folderDeleteTakesSubfoldersAndNotesButNotTheSibling() throws Exception {
		xWriterActivity a = tree();
		menu(a, at(a, "a"), DELETE);
		yes();
		// The delete prompt was confirmed; the listing keeps the root path, the upper-case folder
		// and the two siblings whose names start with a.
		assertEquals(Arrays.asList("/", "A", "a_", "ab"), screen(a));
		assertFalse(xWriterActivity.database.folderExists("/a/"));
		assertFalse(xWriterActivity.database.folderExists("/a/b/"));
		assertNull(xWriterActivity.database.queryNotesSorted(0, "/a/"));
		assertNull(xWriterActivity.database.queryNotesSorted(0, "/a/b/"));
		assertTrue(xWriterActivity.database.folderExists("/ab/"));
		assertTrue(xWriterActivity.database.folderExists("/A/")); // only the case differs
		// Only "in ab" and "in A" remain of the five notes; "in b a" went with "/a/b/a/".
		assertEquals(2, xWriterActivity.database.countNotes());

		tap(a, at(a, "a_")); // "/a_/" lists nothing of "/ab/"
		assertEquals(Arrays.asList("/a_/"), screen(a));
		a.onBackPressed();
		menu(a, at(a, "a_"), DELETE);
		yes();
		assertEquals(Arrays.asList("/", "A", "ab"), screen(a));
		// Deleting "/a_/" must leave "/ab/" and its subfolder, so the underscore has to match only
		// itself.
		assertTrue(xWriterActivity.database.folderExists("/ab/c/"));
		assertEquals(2, xWriterActivity.database.countNotes());
	}

	@Test
	public void folderRenameCarriesSubfoldersAndNotesButNotTheSibling() throws Exception {
		xWriterActivity a = tree();
		menu(a, at(a, "a"), RENAME);
		answer(R.id.title, "z");
		// Only the renamed top-level folder changes in the listing, and the new name sorts after
		// the others.
		assertEquals(Arrays.asList("/", "A", "a_", "ab", "z"), screen(a));
		assertTrue(xWriterActivity.database.folderExists("/z/b/"));
		assertFalse(xWriterActivity.database.folderExists("/a/b/"));
		assertTrue(xWriterActivity.database.folderExists("/z/b/a/")); // only the leading "/a/" changes
		assertEquals("/z/", folderOf(1)); // the notes "in a", "in b", "in ab", "in A", "in b a"
		assertEquals("/z/b/", folderOf(2));
		assertEquals("/ab/", folderOf(3));
		assertEquals("/A/", folderOf(4));
		assertEquals("/z/b/a/", folderOf(5));
		assertTrue(xWriterActivity.database.folderExists("/ab/"));
		assertTrue(xWriterActivity.database.folderExists("/A/"));
	}

	@Test
	public void folderStyleIsTheGalleryPick() throws Exception {
		folder("/a/");
		xWriterActivity a = launch();
		// Position 0 is the only folder, so the style goes to folder id 1.
		menu(a, 0, STYLE);
		pickStyle(a, 12, 5);
		Cursor c = xWriterActivity.database.queryFolder(1);
		// Column 2 of the folder row holds the style picked in the gallery.
		assertEquals(5, c.getInt(2));
		c.close();
	}

	@Test
	public void defaultFolderStyleIsUsedByNewFoldersAndKept() throws Exception {
		folder("/a/");
		ActivityController<xWriterActivity> c = Robolectric.buildActivity(xWriterActivity.class).setup();
		xWriterActivity a = c.get();
		menu(a, 0, DEFAULT_STYLE);
		pickStyle(a, 13, 4);
		// The folder made here gets id 2 and must take the default style 4, while the one made by
		// folder() has 0.
		a.findViewById(R.id.ab_new_folder).performClick();
		answer(R.id.title, "new");
		Cursor made = xWriterActivity.database.queryFolder(2);
		assertEquals("/new/", made.getString(1));
		assertEquals(4, made.getInt(2));
		made.close();
		// The default is checked in the preferences after pause, so it outlives the activity.
		c.pause();
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(a).getInt("DefFolderStyle", -1));
	}

	/** WCAG's relative luminance, plus the 0.05 of its contrast ratio. */
	private static double luminance(int color) {
		// Rec. 709 weights, applied to red, green and blue after each is linearised.
		double[] weights = { 0.2126, 0.7152, 0.0722 };
		int[] channels = { Color.red(color), Color.green(color), Color.blue(color) };
		double sum = 0.05;
		for (int i = 0; i < 3; i++) {
			double v = channels[i] / 255.0;
			// Channels at or below 0.03928 scale linearly and those above follow the gamma curve;
			// white gives 1 + 0.05 = 1.05 and black 0.05, a ratio of 21.
			sum += weights[i] * (v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4));
		}
		return sum;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void noteMenuFirstLabelStandsOutFromItsPanel() throws Exception {
		note("n", "x", "/");
		xWriterActivity a = launch();
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// Calls the long-click listener directly with a null view, as menu does, but picks no
		// entry, so the dialog stays open.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		TextView label = (TextView) menu.getListView().getChildAt(0);
		assertEquals(a.getString(R.string.delete), label.getText().toString());
		ViewGroup root = (ViewGroup) menu.getWindow().getDecorView();
		// The dialog's whole window is drawn into an ARGB bitmap so its pixels can be read.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		int left = label.getCompoundPaddingLeft();
		// The text box starts after the compound padding, which holds the icon, and is as wide as
		// the first line's drawn width.
		Rect text = new Rect(left, 0, left + (int) label.getLayout().getLineWidth(0), label.getHeight());
		// Moves the rectangle from label coordinates to root coordinates so it indexes the bitmap.
		root.offsetDescendantRectToMyCoords(label, text);
		// behind the text: the gap between the icon and the text; the text: its most contrasting pixel
		double behind = luminance(shot.getPixel(text.left - 4, text.centerY())), best = 1;
		for (int x = text.left; x < text.right; x++)
			for (int y = text.top; y < text.bottom; y++) {
				double drawn = luminance(shot.getPixel(x, y));
				// The ratio is taken both ways, so dark-on-light and light-on-dark count alike;
				// best starts at 1, the ratio of two equal colours.
				best = Math.max(best, Math.max(drawn / behind, behind / drawn));
			}
		assertTrue("contrast " + best, best >= 3);
	}

	@Test
	public void noteDeleteRemovesIt() throws Exception {
		long id = note("gone", "x", "/");
		xWriterActivity a = launch();
		menu(a, 0, DELETE);
		// The confirmation names the note in quotes after the delete string.
		assertEquals(a.getString(R.string.delete) + " 'gone'?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		yes();
		assertNull(xWriterActivity.database.queryNote(id));
		assertEquals(Arrays.asList("/"), screen(a));
	}

	@Test
	public void noteRenameNeedsATitle() throws Exception {
		long id = note("old", "x", "/");
		xWriterActivity a = launch();
		menu(a, 0, RENAME);
		// An empty title is refused with a toast, so the menu must be opened again for the second
		// try.
		answer(R.id.title, "");
		assertEquals(a.getString(R.string.prompt_valid_name), toast());
		menu(a, 0, RENAME);
		answer(R.id.title, "new");
		assertEquals("new", column(xWriterActivity.database.queryNote(id), "title"));
		assertEquals(Arrays.asList("/", "new"), screen(a));
	}

	@Test
	public void noteDuplicateCopiesIt() throws Exception {
		note("twin", "text", "/");
		xWriterActivity a = launch();
		menu(a, 0, DUPLICATE);
		yes();
		// The copy, row id 2, keeps the title and the content.
		assertEquals(Arrays.asList("/", "twin", "twin"), screen(a));
		assertEquals("text", column(xWriterActivity.database.queryNote(2), "content"));
	}

	@Test
	public void moveThenTapAFolderMovesTheNoteIntoIt() throws Exception {
		folder("/f/");
		long id = note("n", "x", "/");
		xWriterActivity a = launch();
		// Folders list before notes, so the note is at position 1 and the folder at 0.
		menu(a, 1, MOVE_MERGE);
		assertTrue(toast().startsWith(a.getString(R.string.select_merge_move)));
		// Tapping the folder while moving asks for confirmation instead of opening it.
		tap(a, 0);
		yes();
		assertEquals("/f/", folderOf(id));
		assertEquals(Arrays.asList("/", "f"), screen(a));
	}

	@Test
	public void mergeThenTapANoteAppendsItThere() throws Exception {
		long from = note("a", "A", "/");
		long into = note("b", "B", "/");
		xWriterActivity a = launch();
		a.accessedButton.performClick();
		// By name, "a" is at 0 and "b" at 1; the source is picked from the menu and the target by
		// a tap.
		menu(a, 0, MOVE_MERGE);
		tap(a, 1);
		yes();
		// Merging appends the source content after the target's, joined by CRLF, and deletes the
		// source.
		assertEquals("B\r\nA", column(xWriterActivity.database.queryNote(into), "content"));
		assertNull(xWriterActivity.database.queryNote(from));
		assertEquals(Arrays.asList("/", "b"), screen(a));
	}

	@Test
	public void moveOrMergeIsCancelledByTappingItselfOrBack() throws Exception {
		long id = note("n", "x", "/");
		xWriterActivity a = launch();
		menu(a, 0, MOVE_MERGE);
		tap(a, 0);
		// Tapping the note being moved cancels with a two-line toast and starts nothing.
		assertEquals(a.getString(R.string.same_note) + "\n" + a.getString(R.string.merge_cancelled), toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		menu(a, 0, MOVE_MERGE);
		// Back while moving cancels the mode instead of closing the activity.
		a.onBackPressed();
		assertEquals(a.getString(R.string.merge_move_cancelled), toast());
		assertFalse(a.isFinishing());
		tap(a, 0); // a plain tap again: the note opens
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(id, open.getLongExtra("rowId", -1));
	}

	@Test
	public void noteInfoShowsFolderAndDates() throws Exception {
		note("n", "x", "/");
		xWriterActivity a = launch();
		menu(a, 0, INFO);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("n", shadowOf(info).getTitle().toString());
		String message = shadowOf(info).getMessage().toString();
		// The message starts with the note's folder path and a blank line, then the created label
		// and a tab.
		assertTrue(message, message.startsWith("/\n\n" + a.getString(R.string.created) + ":\t"));
		assertTrue(message, message.contains(a.getString(R.string.accessed) + ":\t"));
	}
}
