/*
 * Runs the note editor NoteActivity and its helper activities PagePreview and PageGallery under
 * Robolectric against a real NoteStore. Each test inserts a note with seed, opens it through an
 * intent carrying "rowId", and acts through toolbar clicks, the options menu, the action menu
 * dialog, input connections and synthetic touches. Results are checked on the displayed pages, on
 * toasts and on columns read back from the store. Every acting helper ends with idle(), so posted
 * work, saves and dialogs have settled before assertions. Default shared preferences persist
 * within a test and some steps set them before seeding so the new note takes them.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The note editor's jobs (12-23), each run on a note in the database as xWriterActivity.openNote starts it. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	static void idle() {
		// Advances the main looper clock by one second, running tasks due within that window and
		// not only those due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Always files the note at the root path "/"; returns the new row id.
	 */
	static long seed(String title, String content) {
		NoteStore store = new NoteStore(app()).open();
		long id = store.insertNoteWithContent(title, content, "/");
		store.close();
		return id;
	}

	/**
	 * Reads one column of the note as a string, so numeric columns come back as text such as "5".
	 */
	static String column(long id, String name) {
		NoteStore store = new NoteStore(app()).open();
		Cursor c = store.queryNote(id);
		String value = c.getString(c.getColumnIndexOrThrow(name));
		c.close();
		store.close();
		return value;
	}

	static ActivityController<NoteActivity> open(long id) {
		Intent intent = new Intent(app(), NoteActivity.class).putExtra("rowId", id);
		// setup() runs create, start and resume, so the note is loaded and shown when this
		// returns.
		ActivityController<NoteActivity> c = Robolectric.buildActivity(NoteActivity.class, intent).setup();
		idle();
		return c;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void type(NoteActivity a, String text) {
		// Commits text through the page's input connection as a keyboard does, inserting at the
		// cursor so the editor records it as an edit; in reading mode the connection is null and
		// this throws.
		a.currentPage().onCreateInputConnection(new EditorInfo()).commitText(text, 1);
		idle();
	}

	static List<String> pages(NoteActivity a) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < a.flipper.getChildCount(); i++)
			list.add(((NotePage) a.flipper.getChildAt(i)).getText().toString());
		return list;
	}

	static String title(NoteActivity a) {
		return ((TextView) a.findViewById(R.id.ab_title)).getText().toString();
	}

	// the text of a toast built on toast_rearrange
	static String iconToast() {
		// Toasts built on a custom layout carry their text in that view, which ShadowToast's text
		// lookup does not see.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	// picks an item of the action menu (ab_settings) by its value
	static void menu(NoteActivity a, int value) {
		click(a, R.id.ab_settings);
		// The value is the item's position in the action menu dialog's list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(value);
		idle();
	}

	static void drag(Dialog d, int id, int progress) {
		SeekBar seek = (SeekBar) d.findViewById(id);
		// Calls the listener directly with fromUser true instead of moving the bar, so only the
		// editor's reaction is exercised.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, progress, true);
	}

	@Test
	public void openSplitsPagesAppliesStyleAndTouchesAccessedDate() throws Exception {
		// Style preferences set before seeding become the new note's stored style; clearing them
		// afterwards proves the page takes its style from the note's columns.
		prefs().edit().putInt("pageTemplate", 3).putInt("textSize", 30).putInt("textColor", 0xFF0000FF).commit();
		long id = seed("Diary", "one\r\ntwo\r\n\r\nfour");
		prefs().edit().clear().commit();
		long accessed = Long.parseLong(column(id, "dateAccessed"));
		// Waits a few milliseconds so the access time written on open is strictly later than the
		// insert time.
		Thread.sleep(5);
		idle();

		NoteActivity a = open(id).get();

		assertEquals("Diary", title(a));
		// The empty third page comes from two "\r\n" in a row.
		assertEquals(Arrays.asList("one", "two", "", "four"), pages(a));
		NotePage page = a.currentPage();
		assertEquals("one", page.getText().toString());
		// The stored size 30 is in sp, so the expected pixel size is converted with the display
		// metrics.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, a.getResources().getDisplayMetrics()), page.getTextSize(), 0.01);
		assertEquals(0xFF0000FF, page.getCurrentTextColor());
		assertEquals(xWriterActivity.pageColors[3], ((ColorDrawable) page.getBackground()).getColor());
		assertTrue(Long.parseLong(column(id, "dateAccessed")) > accessed);
	}

	@Test
	public void editMarksTitleAndToolbarSaveStores() {
		long id = seed("Diary", "one");
		NoteActivity a = open(id).get();
		// Offset 3 is the end of "one", so typing appends.
		a.currentPage().setSelection(3);
		type(a, " more");
		// An unsaved change adds "*" to the title; saving removes it.
		assertEquals("Diary*", title(a));

		click(a, R.id.toolbar_save);

		assertEquals("one more", column(id, "content"));
		assertEquals(a.getString(R.string.saved), iconToast());
		assertEquals("Diary", title(a));
	}

	@Test
	public void leavingAutoSavesElseAsksSaveOrDiscard() {
		long id = seed("A", "x");
		ActivityController<NoteActivity> c = open(id);
		type(c.get(), "y");
		// With AutoSave at its default, back finishes without asking and the text is written by
		// the time the activity pauses.
		c.get().onBackPressed();
		assertTrue(c.get().isFinishing());
		c.pause();
		assertEquals("xy", column(id, "content"));

		prefs().edit().putBoolean("AutoSave", false).commit();
		// With AutoSave off, back asks first: the positive button keeps "xy", the negative one
		// leaves "x" stored.
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			id = seed("B", "x");
			c = open(id);
			type(c.get(), "y");
			c.get().onBackPressed();
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(c.get().getString(R.string.save) + " 'B'?", shadowOf(dlg).getMessage().toString());
			dlg.getButton(button).performClick();
			idle();
			assertTrue(c.get().isFinishing());
			c.pause();
			assertEquals(button == AlertDialog.BUTTON_POSITIVE ? "xy" : "x", column(id, "content"));
		}
	}

	@Test
	public void readingModeHidesToolbarAndBlocksTyping() {
		NoteActivity a = open(seed("R", "text")).get();
		NotePage page = a.currentPage();

		click(a, R.id.ab_readonly);
		assertEquals(a.getString(R.string.reading), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());
		// In reading mode the page offers no input connection and ignores key presses.
		assertNull(page.onCreateInputConnection(new EditorInfo()));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals("text", page.getText().toString());

		click(a, R.id.ab_write);
		assertEquals(a.getString(R.string.writing), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());
		page.setSelection(0);
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals("atext", page.getText().toString());
	}

	static void swipe(NotePage page, float from, float to) {
		// A down and an up 10 ms apart at the same height; moving from x=300 to x=10 flips
		// forward, the reverse flips back.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 50, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, to, 50, 0));
		idle();
	}

	@Test
	public void pagesFlipAddInsertAndRemove() {
		long id = seed("P", "a\r\nb");
		NoteActivity a = open(id).get();
		swipe(a.currentPage(), 300, 10);
		assertEquals(1, a.flipper.getDisplayedChild());
		swipe(a.currentPage(), 10, 300);
		assertEquals(0, a.flipper.getDisplayedChild());

		click(a, R.id.toolbar_page_last);
		// Next on a last page that holds text appends an empty page, shows it and gives it focus.
		click(a, R.id.toolbar_page_next); // the last page holds text: a page is added
		assertEquals(Arrays.asList("a", "b", ""), pages(a));
		assertEquals(2, a.flipper.getDisplayedChild());
		assertTrue(a.currentPage().hasFocus());
		// Next on an empty last page adds nothing.
		click(a, R.id.toolbar_page_next); // an empty last page: none
		assertEquals(3, a.flipper.getChildCount());
		// Prev steps one page back, from index 2 to 1.
		click(a, R.id.toolbar_page_prev);
		assertEquals(1, a.flipper.getDisplayedChild());
		click(a, R.id.toolbar_page_first);
		assertEquals(0, a.flipper.getDisplayedChild());

		// Removing page 0 shows the page that followed it.
		shadowOf(a).clickMenuItem(2); // remove page
		assertEquals(Arrays.asList("b", ""), pages(a));
		assertEquals("b", a.currentPage().getText().toString());
		// Inserting puts an empty page before the current one and shows the new page.
		shadowOf(a).clickMenuItem(1); // insert page before the current one
		assertEquals(Arrays.asList("", "b", ""), pages(a));
		assertEquals(0, a.flipper.getDisplayedChild());
		click(a, R.id.toolbar_save);
		// Pages "", "b", "" joined with "\r\n" give the stored text.
		assertEquals("\r\nb\r\n", column(id, "content"));

		// From three pages, two removals leave one; the third is refused with a toast.
		shadowOf(a).clickMenuItem(2);
		shadowOf(a).clickMenuItem(2);
		shadowOf(a).clickMenuItem(2); // the only page stays
		assertEquals(1, a.flipper.getChildCount());
		assertEquals(a.getString(R.string.remove_note_error), iconToast());
	}

	@Test
	public void selectAllCopyCutPasteAndUndoRedo() {
		NoteActivity a = open(seed("C", "hello world")).get();
		NotePage page = a.currentPage();
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);

		click(a, R.id.toolbar_select_all);
		assertEquals(0, page.getSelectionStart());
		// 11 is the length of "hello world".
		assertEquals(11, page.getSelectionEnd());
		click(a, R.id.toolbar_copy);
		assertEquals(a.getString(R.string.copied), iconToast());
		assertEquals("hello world", clipboard.getText().toString());
		// The selection runs backwards from 6 to 0; cut still removes "hello ".
		page.setSelection(6, 0);
		click(a, R.id.toolbar_cut);
		assertEquals("world", page.getText().toString());
		assertEquals("hello ", clipboard.getText().toString());
		// Offset 5 is the end of "world", so the paste is appended there.
		page.setSelection(5);
		click(a, R.id.toolbar_paste);
		assertEquals("worldhello ", page.getText().toString());

		// Offset 11 is the end of "worldhello ".
		page.setSelection(11);
		type(a, "abc");
		type(a, "de");
		// Each commit is its own undo record: the first undo removes "de", the next two remove
		// "abc" and then the paste, and three redos replay all three in order.
		click(a, R.id.toolbar_undo);
		assertEquals("worldhello abc", page.getText().toString());
		click(a, R.id.toolbar_undo);
		click(a, R.id.toolbar_undo); // the paste
		assertEquals("world", page.getText().toString());
		click(a, R.id.toolbar_redo);
		click(a, R.id.toolbar_redo);
		click(a, R.id.toolbar_redo);
		assertEquals("worldhello abcde", page.getText().toString());
	}

	@Test
	public void pageUpDownHomeEndMoveTheCursor() {
		StringBuilder text = new StringBuilder();
		// Eighty lines overflow one screen, so page down stops short of the end.
		for (int i = 0; i < 80; i++)
			text.append("line ").append(i).append('\n');
		NoteActivity a = open(seed("L", text.toString())).get();
		NotePage page = a.currentPage();
		page.setSelection(0);

		click(a, R.id.toolbar_page_down);
		int line = page.getLayout().getLineForOffset(page.getSelectionEnd());
		assertTrue(line > 1 && line < 80);
		click(a, R.id.toolbar_page_up);
		assertEquals(0, page.getSelectionEnd());
		click(a, R.id.toolbar_end);
		assertEquals(page.length(), page.getSelectionEnd());
		click(a, R.id.toolbar_home);
		assertEquals(0, page.getSelectionEnd());
	}

	@Test
	public void findNextAndPreviousAcrossPagesWithCaseOption() {
		// Pages are "alpha", "Beta gamma" and "beta".
		NoteActivity a = open(seed("F", "alpha\r\nBeta gamma\r\nbeta")).get();
		shadowOf(a).clickMenuItem(3); // search
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_edit_frame).getVisibility());
		((EditText) a.findViewById(R.id.search_text)).setText("beta");

		// Matching ignores case by default, so "Beta" on page 1 is found first and selected up to
		// offset 4.
		a.onSearchDown(null);
		assertEquals(1, a.flipper.getDisplayedChild());
		assertEquals(4, a.currentPage().getSelectionEnd());
		a.onSearchDown(null);
		assertEquals(2, a.flipper.getDisplayedChild());
		a.onSearchUp(null);
		assertEquals(1, a.flipper.getDisplayedChild());

		// With case sensitivity on, searching from the first page skips "Beta" and selects "beta"
		// at the start of page 2.
		menu(a, 5); // search options: case sensitive
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cbCaseSensitive)).performClick();
		click(a, R.id.toolbar_page_first);
		a.onSearchDown(null);
		assertEquals(2, a.flipper.getDisplayedChild());
		assertEquals(0, a.currentPage().getSelectionStart());

		// While the search bar is open, back closes it instead of leaving the note.
		a.onBackPressed(); // closes the search bar
		click(a, R.id.ab_readonly);
		shadowOf(a).clickMenuItem(3);
		// Search is refused in reading mode with a toast.
		assertEquals(a.getString(R.string.search_in_writing_mode), iconToast());
	}

	static void longPress(PagePreview p, int pos, int action) {
		// Calls the long-click listener directly, then picks from the dialog it opens: 0 deletes,
		// 1 moves and 2 merges, the last two waiting for a tap on the target page.
		p.gridView.getOnItemLongClickListener().onItemLongClick(p.gridView, null, pos, pos);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		idle();
	}

	static void tap(PagePreview p, int pos) {
		p.gridView.performItemClick(null, pos, pos);
		idle();
	}

	static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	@Test
	public void pageThumbnailChangesAreReplayedAndTappedPageShown() {
		long id = seed("T", "A\r\nB\r\nC\r\nD");
		ActivityController<NoteActivity> c = open(id);
		NoteActivity a = c.get();
		click(a, R.id.ab_thumbview);
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		// Pausing the editor before building PagePreview from the same intent mirrors leaving the
		// editor for the preview.
		c.pause();
		PagePreview p = Robolectric.buildActivity(PagePreview.class, request).setup().get();

		// Tracing A,B,C,D: delete A gives B,C,D; moving B and tapping D with the neutral button
		// puts it after, giving C,D,B.
		longPress(p, 0, 0); // delete A
		longPress(p, 0, 1); // move B after D
		tap(p, 2);
		button(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Arrays.asList("C", "D", "B"), p.pages);
		// Moving D and tapping C with the positive button puts it before, giving D,C,B; merging D
		// into C then leaves "C\n\nD" and B.
		longPress(p, 1, 1); // move D before C
		tap(p, 0);
		button(AlertDialog.BUTTON_POSITIVE);
		longPress(p, 0, 2); // merge D into C
		tap(p, 1);
		assertEquals(Arrays.asList("C\n\nD", "B"), p.pages);
		// Tapping a page without a pending action returns it as the result and finishes the
		// preview.
		tap(p, 1);
		assertTrue(p.isFinishing());

		// Delivering the result and resuming replaces the editor's pages and shows the tapped
		// page, index 1.
		shadowOf(a).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		c.resume();
		idle();
		assertEquals(p.pages, pages(a));
		assertEquals(1, a.flipper.getDisplayedChild());
		c.pause();
		// The merged page keeps its inner "\n\n", while pages are joined with "\r\n".
		assertEquals("C\n\nD\r\nB", column(id, "content"));
	}

	@Test
	public void styleDialogsChangeThePageAndAreSavedWithTheNote() {
		long id = seed("S", "a\r\nb");
		NoteActivity a = open(id).get();

		menu(a, 0); // background
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		PageGallery g = Robolectric.buildActivity(PageGallery.class, request).setup().get();
		((Gallery) g.findViewById(R.id.gallery)).performItemClick(null, 5, 5);
		shadowOf(a).receiveResult(request, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		assertEquals(xWriterActivity.pageColors[5], ((ColorDrawable) a.currentPage().getBackground()).getColor());

		menu(a, 1); // text colour: the second colour of the palette
		ColorPaletteView palette = (ColorPaletteView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// The touch falls one pixel inside the second cell of the top row, past the first cell and
		// the gap.
		palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, palette.originX + palette.cellWidth + palette.gap + 1, 1, 0));
		assertEquals(-6737152, a.currentPage().getCurrentTextColor());

		menu(a, 2); // page layout
		Dialog d = ShadowDialog.getLatestDialog();
		drag(d, R.id.smargin_left, 70);
		drag(d, R.id.sspacing, 12);
		// Layout changes apply as the listener sees them, to every page; cancelling only closes
		// the dialog.
		d.cancel();
		idle();
		assertEquals(70, a.currentPage().getPaddingLeft());
		assertEquals(70, ((NotePage) a.flipper.getChildAt(1)).getPaddingLeft());

		menu(a, 3); // font
		d = ShadowDialog.getLatestDialog();
		((RadioGroup) d.findViewById(R.id.rgfont)).check(R.id.rfont3);
		drag(d, R.id.sfont_size, 20);
		d.cancel();
		idle();
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, a.getResources().getDisplayMetrics()), ((NotePage) a.flipper.getChildAt(1)).getTextSize(), 0.01);

		click(a, R.id.toolbar_save);
		assertEquals("5", column(id, "pageTemplate"));
		assertEquals("-6737152", column(id, "textColor"));
		assertEquals("70", column(id, "paddingLeft"));
		assertEquals("12", column(id, "lineSpacing"));
		assertEquals("2", column(id, "font"));
		assertEquals("30", column(id, "fontSize"));
		// The chosen background also becomes the default template for notes created later.
		assertEquals("5", column(seed("New", ""), "pageTemplate")); // the default for new notes
	}

	@Test
	public void keyboardSearchAndMiscOptionsAreKept() {
		ActivityController<NoteActivity> c = open(seed("O", "a"));
		NoteActivity a = c.get();

		menu(a, 4); // keyboard
		Dialog d = ShadowDialog.getLatestDialog();
		((CheckBox) d.findViewById(R.id.cbSuggestion)).performClick();
		((RadioGroup) d.findViewById(R.id.rgCapitalize)).check(R.id.capWord);
		// Ticking suggestions clears the no-suggestions flag, and the capitalisation choice sets
		// the cap-words flag.
		int type = a.currentPage().getInputType();
		assertEquals(0, type & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		assertEquals(InputType.TYPE_TEXT_FLAG_CAP_WORDS, type & InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		menu(a, 5);
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cbCaseSensitive)).performClick();
		menu(a, 6); // misc
		d = ShadowDialog.getLatestDialog();
		((CheckBox) d.findViewById(R.id.cbSwipeGesture)).performClick();
		((CheckBox) d.findViewById(R.id.cbAutoSave)).performClick();
		// Pausing writes these options to the default shared preferences, checked below.
		c.pause();

		assertTrue(prefs().getBoolean("EnableSuggestion", false));
		assertEquals(InputType.TYPE_TEXT_FLAG_CAP_WORDS, prefs().getInt("Capitalize", 0));
		assertTrue(prefs().getBoolean("CaseSensitive", false));
		// Swipe gestures and autosave start on, so one click turns each off.
		assertFalse(prefs().getBoolean("SwipeGesture", true));
		assertFalse(prefs().getBoolean("AutoSave", true));
	}

	static void password(NoteActivity a, int item, String old, String pass, String confirm) {
		menu(a, item);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Old and confirm fields are filled only when given, which lets the same helper drive the
		// one-field unlock dialog.
		if (old != null)
			((EditText) d.findViewById(R.id.oldpassword)).setText(old);
		((EditText) d.findViewById(R.id.password)).setText(pass);
		if (confirm != null)
			((EditText) d.findViewById(R.id.confirm)).setText(confirm);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void lockResetAndUnlockCheckThePassword() {
		long id = seed("L", "x");
		ActivityController<NoteActivity> c = open(id);
		NoteActivity a = c.get();

		// Item 7 locks the note; three characters are too short, and a mismatched confirmation
		// stores nothing.
		password(a, 7, null, "abc", "abc");
		assertEquals(a.getString(R.string.len_too_short), ShadowToast.getTextOfLatestToast());
		password(a, 7, null, "abcd", "abce");
		assertEquals(a.getString(R.string.mismatch_password), ShadowToast.getTextOfLatestToast());
		assertEquals("", column(id, "password"));
		password(a, 7, null, "abcd", "abcd");
		// The lock is stored as md5Base64 of the password, not as plain text.
		assertEquals(NoteActivity.md5Base64("abcd"), column(id, "password"));

		// After recreation the note is still locked, so item 7 now checks the old password before
		// resetting.
		a = c.recreate().get(); // turning the device keeps the lock
		password(a, 7, "abce", "efgh", "efgh"); // reset with a wrong old password
		assertEquals(a.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
		password(a, 7, "abcd", "efgh", "efgh");
		assertEquals(NoteActivity.md5Base64("efgh"), column(id, "password"));

		// Item 8 unlocks only with the right password, which clears the stored hash to "".
		password(a, 8, null, "abcd", null);
		assertEquals(NoteActivity.md5Base64("efgh"), column(id, "password"));
		password(a, 8, null, "efgh", null);
		assertEquals("", column(id, "password"));
	}

	@Test
	public void wordCountShowsThePageAndAllPages() {
		NoteActivity a = open(seed("W", "one two\nthree\r\nfour")).get();
		shadowOf(a).clickMenuItem(4);
		String shown = iconToast();
		String format = a.getString(R.string.line_count) + ": %d\t" + a.getString(R.string.word_count) + ": %d\t"
			+ a.getString(R.string.char_count) + ": %d";
		// The current page "one two\nthree" counts 2 lines, 3 words and 13 characters, and its
		// figures are followed by a blank line.
		assertTrue(shown, shown.contains(String.format(format, 2, 3, 13) + "\n\n"));
		// All pages together add "four": 3 lines, 4 words and 17 characters, shown last.
		assertTrue(shown, shown.endsWith(String.format(format, 3, 4, 17)));
	}

	@Test
	public void shareSendsTheTextThroughAChooser() {
		NoteActivity a = open(seed("Share me", "one\r\ntwo")).get();
		shadowOf(a).clickMenuItem(5);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Share me", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text joins the pages with a blank line and the title becomes the subject.
		assertEquals("one\n\ntwo", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void textSharedInBecomesANoteAtRoot() {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
			.putExtra(Intent.EXTRA_SUBJECT, "From mail").putExtra(Intent.EXTRA_TEXT, "x\r\ny\rz");
		ActivityController<NoteActivity> c = Robolectric.buildActivity(NoteActivity.class, intent).setup();
		// Every "\r\n" and "\r" becomes "\n" before pages are split, so the shared text stays on
		// one page.
		assertEquals(Arrays.asList("x\ny\nz"), pages(c.get()));
		// turning the device keeps the one note and its pages
		assertEquals(Arrays.asList("x\ny\nz"), pages(c.recreate().get()));
		// a share with no subject and no text: an empty untitled note
		Robolectric.buildActivity(NoteActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")).setup();

		NoteStore store = new NoteStore(app()).open();
		// Exactly two notes exist at root, so recreating the first share added no copy; in this
		// order the empty share comes first, with title and content in columns 2 and 3.
		Cursor note = store.queryNotesSorted(2, "/");
		assertEquals(2, note.getCount());
		assertEquals("", note.getString(2));
		assertEquals("", note.getString(3));
		note.moveToNext();
		assertEquals("From mail", note.getString(2));
		assertEquals("x\ny\nz", note.getString(3));
		note.close();
		store.close();
	}
}
