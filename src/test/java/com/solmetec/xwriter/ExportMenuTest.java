/*
 * Robolectric tests of the note menu's save and export items. Each test stores a note directly,
 * long-presses it in the launched main activity and picks an item. PDF items start
 * ProgressActivity for a result. convert runs that activity to the end and feeds its result back
 * to the main activity, and the tests then check the written file, the sent or viewed intent, or
 * the toast.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The note menu's save / export items (long press a note, pick the item), the PDF ones through
 * ProgressActivity started with the intent the menu made.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportMenuTest {
	/**
	 * Positions of the save and export items in the long-press menu list.
	 */
	static final int SAVE_TXT = 5, SAVE_PDF = 6, EXPORT_TXT = 7, EXPORT_PDF = 8;
	private xWriterActivity main;
	private String pdfPath;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for the storage root, so it reports free space to the code that
		// checks it.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
	}

	/**
	 * Runs both before and after each test, so no test inherits or leaves an open static store.
	 */
	@Before
	@After
	public void closeStaticStore() {
		StartApp.closeStore();
	}

	private void note(String title, String content, String password) {
		// Writes straight to a NoteStore, outside the activity. A password is stored as its
		// md5Base64 hash, the same form the menu prompt compares against.
		NoteStore store = new NoteStore(RuntimeEnvironment.getApplication()).open();
		long id = store.insertNoteWithContent(title, content, "/");
		if (password != null)
			store.updateNotePassword(id, NoteActivity.md5Base64(password));
		store.close();
	}

	/** Long presses the only note (typing its password if asked) and picks the menu item. */
	private void pick(int item, String password) throws Exception {
		if (main == null)
			main = (xWriterActivity) StartApp.launch();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Position 0 is the only note stored.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		if (password != null) {
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) prompt.findViewById(R.id.password)).setText(password);
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling lets the menu dialog that follows the accepted password appear before the
			// item is clicked.
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Runs the ProgressActivity the menu started and hands its result back; returns that result. */
	private Intent convert(int request) throws Exception {
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(request, started.requestCode);
		// A start for result is also recorded as a plain start. Consuming that record here means
		// later getNextStartedActivity calls see the view or send intent instead.
		assertEquals(started.intent.getComponent(), shadowOf(main).getNextStartedActivity().getComponent());
		ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, started.intent)
				.setup().get();
		// The conversion runs as a task, so the test waits up to 60 seconds for it before idling
		// to deliver its result.
		if (progress.convertTask != null)
			progress.convertTask.get(60, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(progress.isFinishing());
		int resultCode = shadowOf(progress).getResultCode();
		Intent result = shadowOf(progress).getResultIntent();
		// Passing the result back runs the main activity's result handling, which views, sends or
		// toasts.
		shadowOf(main).receiveResult(started.intent, resultCode, result);
		// Any result code other than RESULT_OK returns null, which the failure tests check.
		return resultCode == Activity.RESULT_OK ? result : null;
	}

	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void saveAsTextWritesEachPageBreakAsABlankLine() throws Exception {
		note("Day one", "morning\r\nevening", null);
		pick(SAVE_TXT, null);
		File file = new File(main.txtPath, "Day_one.txt");
		// Pages in the stored content are separated by "\r\n", and each separator is written as a
		// blank line, "\r\n\r\n".
		assertEquals("morning\r\n\r\nevening", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void saveAsPdfWritesOnePageANotePageWithNumbersThenViewsIt() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pdf_use_backcolor_edit", true).putInt("pageTemplate", 2).commit();
		note("Day one", "morning walk\r\nevening swim\r\nlate reading", null);
		pick(SAVE_PDF, null);
		String path = convert(10).getStringExtra("path");
		assertEquals(main.pdfPath + "/Day_one.pdf", path);

		PdfReader reader = new PdfReader(path);
		// Three pages in the note give three PDF pages.
		assertEquals(3, reader.getNumberOfPages());
		// the template's colour fills the whole page, with no graphics state (alpha) set before it
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		// Matches an RGB fill of the whole 595 by 842 point page, which is the A4 size in points.
		Matcher fill = Pattern.compile("([\\d.]+) ([\\d.]+) ([\\d.]+) rg\\s+0 0 595 842 re\\s+f").matcher(content);
		assertTrue(content, fill.find());
		// Each component is scaled back from the 0-to-1 PDF range and rounded before comparing
		// with the template colour.
		assertEquals(xWriterActivity.pageColors[2], Color.rgb(Math.round(Float.parseFloat(fill.group(1)) * 255),
				Math.round(Float.parseFloat(fill.group(2)) * 255), Math.round(Float.parseFloat(fill.group(3)) * 255)));
		assertFalse(content, content.substring(0, fill.start()).contains(" gs"));
		PdfTextExtractor extractor = new PdfTextExtractor(reader);
		String[] texts = { "morning walk", "evening swim", "late reading" };
		for (int page = 1; page <= 3; page++) {
			String text = extractor.getTextFromPage(page);
			assertTrue(text, text.contains(texts[page - 1]));
			// Each page's extracted text ends with its own page number.
			assertTrue(text, text.trim().endsWith(Integer.toString(page)));
		}
		reader.close();

		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("file://" + path), view.getData());
		assertEquals("application/pdf", view.getType());
	}

	@Test
	public void exportTextSendsTitleAndText() throws Exception {
		note("Day one", "morning\r\nevening", null);
		pick(EXPORT_TXT, null);
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Day one", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text uses "\n" where the stored content has "\r\n".
		assertEquals("morning\n\nevening", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void exportPdfSendsTheWrittenFile() throws Exception {
		note("Day one", "morning", null);
		pick(EXPORT_PDF, null);
		String path = convert(11).getStringExtra("path");
		// Request code 11 is the PDF export path, and the result carries the file it wrote.
		assertEquals(1, new PdfReader(path).getNumberOfPages());

		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse("file://" + path), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void lockedNotePdfNeedsItsPassword() throws Exception {
		note("Secret", "hidden plans", "s3cret");
		pick(SAVE_PDF, "s3cret");
		String path = convert(10).getStringExtra("path");
		try {
			// Opening without a password must fail with an IOException, so the file needs the
			// note's password.
			new PdfReader(path);
			fail("opened without the password");
		} catch (IOException expected) {
		}
		PdfReader reader = new PdfReader(path, "s3cret".getBytes());
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("hidden plans"));
	}

	@Test
	public void emptyNoteIsCancelledWithAToast() throws Exception {
		// A note of only spaces and newlines counts as empty, so the conversion is cancelled.
		note("Blank", " \n\n", null);
		pick(SAVE_PDF, null);
		assertNull(convert(10));
		assertEquals(main.getString(R.string.empty_note), toastText());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void failedPdfWriteIsReportedAndNotViewed() throws Exception {
		note("Day one", "morning", null);
		main = (xWriterActivity) StartApp.launch();
		File dir = new File(main.pdfPath);
		assertTrue(dir.delete() && dir.createNewFile()); // the pdf folder is a plain file: no PDF can go in it
		// Each pass picks the item again on the same launched activity, once with page numbers and
		// once without.
		for (boolean numbers : new boolean[] { true, false }) { // the stamping pass fails, then the first pass
			PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pdf_page_number", numbers).commit();
			pick(SAVE_PDF, null);
			assertNull(convert(10));
			assertEquals(main.getString(R.string.export_failed), toastText());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	@Test
	public void noStorageRefusesSaving() throws Exception {
		note("Day one", "morning", null);
		main = (xWriterActivity) StartApp.launch();
		// Storage is removed after launch, so the refusal comes from the save path and not from
		// startup.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		pick(SAVE_PDF, null);
		assertEquals(main.getString(R.string.sdcard_unavailable), toastText());
		// No ProgressActivity is started when storage is missing.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}
}
