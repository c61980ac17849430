/*
 * Runs the main screen's own actions against a real NoteStore under Robolectric. Each test fills
 * the store through short-lived NoteStore instances and launches xWriterActivity. It then acts
 * through the views and dialogs and checks the listed screen, the static database, toasts and
 * started intents. The static helpers here are shared with MainMenuTest. Each helper that drives
 * the UI idles the main looper afterwards, so dialog handlers and list refreshes have run before
 * the next assertion.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's own jobs (1-7, 11), run from the launch intent as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	@After
	public void closeStore() {
		StartApp.closeStore();
	}

	/**
	 * Each call opens a new NoteStore on the test application, and callers close it when done.
	 */
	static NoteStore store() {
		return new NoteStore(RuntimeEnvironment.getApplication()).open();
	}

	/**
	 * Returns the new row id; ids count up from 1 in insert order, and other tests use them
	 * directly.
	 */
	static long note(String title, String content, String folder) {
		NoteStore s = store();
		long id = s.insertNoteWithContent(title, content, folder);
		s.close();
		return id;
	}

	static void folder(String path) {
		NoteStore s = store();
		// Folders made here always get style 0.
		s.insertFolder(path, 0);
		s.close();
	}

	static xWriterActivity launch() throws Exception {
		return (xWriterActivity) StartApp.launch();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> screen(xWriterActivity a) {
		return StartApp.screen(a);
	}

	static void tap(xWriterActivity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// performItemClick with a null view runs the grid's click listener for the position, and
		// idling lets its effects finish.
		grid.performItemClick(null, position, position);
		idle();
	}

	/** Long presses the item and picks the menu entry. */
	static void menu(xWriterActivity a, int position, int item) {
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// Calls the long-click listener directly, then clicks the item in the latest dialog, which
		// is the menu it opened.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	/** Types into the latest dialog's field and presses its positive button. */
	static void answer(int field, String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(field)).setText(text);
		// Pressing the positive button runs the dialog's handler; the field id picks the title or
		// the password field.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The text of the latest custom-view toast. */
	static String toast() {
		// Reads the R.id.text view of the toast's custom view; toasts with plain text are read
		// with getTextOfLatestToast instead.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	static String column(Cursor c, String name) {
		// Closes the cursor after reading, so the caller must not use it again.
		String value = c.getString(c.getColumnIndexOrThrow(name));
		c.close();
		return value;
	}

	@Test
	public void openFolderListsItsFoldersThenNotesAndBackLeavesAtRoot() throws Exception {
		NoteStore s = store();
		s.insertFolder("/a/", 0);
		s.insertFolder("/a/b/", 0);
		s.insertFolder("/a/b/deep/", 0);
		s.insertNoteWithContent("inside", "", "/a/");
		s.insertNoteWithContent("top", "", "/");
		s.close();
		xWriterActivity a = launch();

		tap(a, 0);
		// Only direct children show: "deep" under "/a/b/" is not listed, and the path header comes
		// first.
		assertEquals(Arrays.asList("/a/", "b", "inside"), screen(a));
		a.onBackPressed();
		assertEquals(Arrays.asList("/", "a", "top"), screen(a));
		assertFalse(a.isFinishing());
		a.onBackPressed();
		// Back at the root finishes the activity, while back inside a folder returns to its
		// parent.
		assertTrue(a.isFinishing());
	}

	@Test
	public void viewToggleIsKeptAcrossARestart() throws Exception {
		note("n", "", "/");
		ActivityController<xWriterActivity> c = Robolectric.buildActivity(xWriterActivity.class).setup();
		// Thumbnails are the default view.
		assertTrue(c.get().adapter instanceof ThumbnailAdapter);
		c.get().findViewById(R.id.ab_thumbview).performClick();
		assertTrue(c.get().adapter instanceof NoteListAdapter);
		assertEquals(Arrays.asList("/", "n"), screen(c.get()));
		c.pause().stop().destroy();

		// A new activity made after destroy starts in the list view, so the toggle is stored.
		xWriterActivity again = Robolectric.buildActivity(xWriterActivity.class).setup().get();
		assertTrue(again.adapter instanceof NoteListAdapter);
	}

	@Test
	public void sortTabsReorderFoldersAndNotesAndAreKept() throws Exception {
		NoteStore s = store();
		s.insertFolder("/x/", 0);
		// The short sleeps give each row its own time, so the time orders are fixed.
		Thread.sleep(5);
		s.insertFolder("/y/", 0);
		long b = s.insertNoteWithContent("b", "", "/");
		Thread.sleep(5);
		s.insertNoteWithContent("a", "", "/");
		Thread.sleep(5);
		s.insertNoteWithContent("c", "", "/");
		Thread.sleep(5);
		// Changing b afterwards makes it the most recently modified note.
		s.updateNoteContent(b, "changed", true);
		s.close();
		ActivityController<xWriterActivity> c = Robolectric.buildActivity(xWriterActivity.class).setup();
		xWriterActivity a = c.get();

		// Newest first: y before x, and b, changed last, before c and a.
		assertEquals(Arrays.asList("/", "y", "x", "b", "c", "a"), screen(a)); // modified, the default
		a.createdButton.performClick();
		// By creation, newest first: c, a, then b.
		assertEquals(Arrays.asList("/", "y", "x", "c", "a", "b"), screen(a));
		a.accessedButton.performClick();
		// The accessed tab orders by name.
		assertEquals(Arrays.asList("/", "x", "y", "a", "b", "c"), screen(a));
		c.pause().resume();
		// After pause the preferences hold OrderBy 2 for that tab.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(a).getInt("OrderBy", -1));
		a.modifiedButton.performClick();
		assertEquals(Arrays.asList("/", "y", "x", "b", "c", "a"), screen(a));
	}

	@Test
	public void newFolderIsMadeInThePathAndBadNamesAreRefused() throws Exception {
		folder("/a/");
		xWriterActivity a = launch();
		tap(a, 0);

		// A blank name, one with a slash and one of 61 characters, each refused with its own
		// message.
		String[] names = { "  ", "x/y", new String(new char[61]).replace('\0', 'n') };
		int[] refusals = { R.string.prompt_valid_name, R.string.prompt_valid_name, R.string.folder_name_too_long };
		for (int i = 0; i < names.length; i++) {
			a.findViewById(R.id.ab_new_folder).performClick();
			answer(R.id.title, names[i]);
			assertEquals(a.getString(refusals[i]), toast());
		}
		a.findViewById(R.id.ab_new_folder).performClick();
		// Surrounding spaces are trimmed, and the folder is made inside the current path "/a/".
		answer(R.id.title, " Docs ");
		assertEquals(Arrays.asList("/a/", "Docs"), screen(a));
		assertTrue(xWriterActivity.database.folderExists("/a/Docs/"));

		a.findViewById(R.id.ab_new_folder).performClick();
		answer(R.id.title, "Docs");
		// A name already used in the path is refused, and no second row is written.
		assertEquals(a.getString(R.string.folder_name_already_exists), toast());
		assertEquals(Arrays.asList("/a/", "Docs"), screen(a));
		Cursor docs = xWriterActivity.database.queryFoldersSorted(0, "/a/Docs/");
		assertEquals(1, docs.getCount());
		docs.close();
	}

	@Test
	public void newNoteNeedsATitleAndOpensInTheEditor() throws Exception {
		folder("/a/");
		xWriterActivity a = launch();
		tap(a, 0);

		a.findViewById(R.id.ab_new_note).performClick();
		// A blank title makes no note.
		answer(R.id.title, " ");
		assertEquals(a.getString(R.string.prompt_valid_name), toast());
		assertEquals(0, xWriterActivity.database.countNotes());

		a.findViewById(R.id.ab_new_note).performClick();
		answer(R.id.title, "Plan");
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), open.getComponent().getClassName());
		Cursor note = xWriterActivity.database.queryNote(open.getLongExtra("rowId", -1));
		// Column 2 of the note row is the title.
		assertEquals("Plan", note.getString(2));
		assertEquals("/a/", column(note, "folder"));
	}

	@Test
	public void lockedNoteOpensOnlyWithItsPassword() throws Exception {
		NoteStore s = store();
		long id = s.insertNoteWithContent("Secret", "x", "/");
		// The store keeps only the md5Base64 digest of the password.
		s.updateNotePassword(id, NoteActivity.md5Base64("s3cret"));
		s.close();
		xWriterActivity a = launch();

		tap(a, 0);
		answer(R.id.password, "wrong");
		// A wrong password shows a plain-text toast and opens nothing.
		assertEquals(a.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		tap(a, 0);
		answer(R.id.password, "s3cret");
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getLongExtra("rowId", -1));
	}

	@Test
	public void optionsMenuOpensSettingsAndHelpAndTheButtonThePdfFolder() throws Exception {
		xWriterActivity a = launch();
		// Menu.FIRST + 1 opens settings and Menu.FIRST + 2 the help dialog.
		shadowOf(a).clickMenuItem(Menu.FIRST + 1);
		assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		shadowOf(a).clickMenuItem(Menu.FIRST + 2);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals(a.getString(R.string.help), shadowOf(help).getTitle().toString());

		a.findViewById(R.id.ab_pdf_folder).performClick();
		assertEquals(BrowserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loadItemsCutsThePreviewAndCountsPages() throws Exception {
		String long150 = new String(new char[200]).replace('\0', 'w');
		NoteStore s = store();
		// For three lines the preview keeps only the first line, and the page count is three.
		s.insertNoteWithContent("three", "first line\r\nb\r\nc", "/");
		s.insertNoteWithContent("empty", "", "/");
		s.insertNoteWithContent("long", long150, "/");
		s.close();
		xWriterActivity a = launch();
		a.accessedButton.performClick(); // by name: empty, long, three

		assertEquals("", a.notes.get(0).content);
		assertEquals(1, a.notes.get(0).pageCount);
		// A 200-character single line is cut to 150 characters, followed by six lines of three
		// dots; empty content still counts as one page.
		assertEquals(long150.substring(0, 150) + "...\n...\n...\n...\n...\n...", a.notes.get(1).content);
		assertEquals(1, a.notes.get(1).pageCount);
		assertEquals("first line", a.notes.get(2).content);
		assertEquals(3, a.notes.get(2).pageCount);
	}

	@Test
	public void shortenDateKeepsTheTimeTodayMonthAndDayThisYearElseTheDate() {
		String now = "2024-05-06 PM 03:04";
		// Same day as now: only the time part is kept.
		assertEquals("AM 09:10", xWriterActivity.shortenDate(now, "2024-05-06 AM 09:10"));
		// Same year: the year is dropped.
		assertEquals("01-02 PM 01:00", xWriterActivity.shortenDate(now, "2024-01-02 PM 01:00"));
		// Earlier year: only the date is kept, with its trailing space.
		assertEquals("2023-12-31 ", xWriterActivity.shortenDate(now, "2023-12-31 PM 11:59"));
	}
}
