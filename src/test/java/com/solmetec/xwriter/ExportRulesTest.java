/*
 * Checks the export rules of ProgressActivity and xWriterActivity under Robolectric. Page sizes
 * and margins are computed from the numbered settings, and fonts from the system font list. A
 * locked note is exported into a temporary folder and read back with PdfReader. The password test
 * relies on exportLocked: it stores a note, starts the activity with the extras the note menu
 * sends, waits for the conversion task, and drains the main looper before the file is read. File
 * names are checked against files created in the same temporary folder.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.solmetec.xwriter.pdf.PdfFontSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the PDF and text export rest on: page size, margins, fonts, passwords, file names. */
@RunWith(RobolectricTestRunner.class)
public class ExportRulesTest {
	/**
	 * Gives each test a fresh directory, so exported PDFs and the files made for the name check
	 * never collide between tests.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void pageSizeFollowsTheSizeSettingAndLandscapeTurnsIt() {
		// The array is indexed by setting minus one: setting 1 expects LETTER, and setting 9
		// expects A4, the same as setting 6.
		Rectangle[] sizes = { PageSize.LETTER, PageSize.TABLOID, PageSize.LEGAL, PageSize.EXECUTIVE,
				PageSize.A3, PageSize.A4, PageSize.B4, PageSize.B5, PageSize.A4 };
		ProgressActivity activity = new ProgressActivity();
		for (int i = 0; i < sizes.length; i++) {
			activity.pageSize = i + 1;
			activity.orientation = 1;
			Rectangle portrait = activity.buildPageSize();
			assertEquals("size " + (i + 1), sizes[i].getWidth(), portrait.getWidth(), 0);
			assertEquals("size " + (i + 1), sizes[i].getHeight(), portrait.getHeight(), 0);
			// Orientation 2 must only swap the sides: a portrait of width w and height h comes
			// back with width h and height w.
			activity.orientation = 2;
			Rectangle landscape = activity.buildPageSize();
			assertEquals(sizes[i].getHeight(), landscape.getWidth(), 0);
			assertEquals(sizes[i].getWidth(), landscape.getHeight(), 0);
		}
	}

	@Test
	public void marginsFollowTheMarginSetting() {
		ProgressActivity activity = new ProgressActivity();
		// Expected insets in setting order; settings 1 and 5 must give the same rectangle, and
		// RectF equality compares all four edges exactly.
		RectF[] margins = { new RectF(72, 85.03937f, 72, 72), new RectF(36, 36, 36, 36),
				new RectF(54.14173f, 72, 54.14173f, 72), new RectF(144, 72, 144, 72),
				new RectF(72, 85.03937f, 72, 72) };
		for (int i = 0; i < margins.length; i++) {
			activity.margin = i + 1;
			assertEquals("margin " + (i + 1), margins[i], activity.getMarginRect());
		}
	}

	@Test
	public void fontFamilyPicksItsFontAndFallsBackInFixedOrder() {
		ProgressActivity activity = new ProgressActivity();
		activity.fontList = new ArrayList();
		// The list starts empty, so the count of eight covers only what loadFonts took from
		// listSystemFonts.
		activity.loadFonts(ProgressActivity.listSystemFonts());
		assertEquals(8, activity.fontList.size());

		activity.fontFamily = 1;
		assertEquals("DejaVuSansMono", firstFont(activity.buildFontSelection()));
		activity.fontFamily = 2;
		assertEquals("DejaVuSerif", firstFont(activity.buildFontSelection()));

		// without the mono fonts and droidsans, mono falls back to serif (droidsans, serif, mono, ...)
		for (Iterator<FontEntry> it = activity.fontList.iterator(); it.hasNext();) {
			String name = it.next().fileName;
			if (name.equals("droidsans.ttf") || name.equals("droidsansmono.ttf") || name.equals("courier.ttf"))
				it.remove();
		}
		activity.fontFamily = 1;
		PdfFontSelector selector = activity.buildFontSelection();
		// After the removals the mono selection holds a single font, the serif one, so the
		// fallback does not bring removed entries back.
		assertEquals(1, selector.fontCount());
		assertEquals("DejaVuSerif", firstFont(selector));
	}

	private static String firstFont(PdfFontSelector selector) {
		return selector.firstBaseFont().getPostscriptFontName();
	}

	@Test
	public void lockedNotePasswordsComeFromTheSettingsOrTheNote() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit rather than apply, so the setting is written before the export below reads it.
		prefs.edit().putString("pdf_owner_password", "boss").commit();
		String path = exportLocked();
		// The owner password gives owner access and lets computeUserPassword recover the note's
		// own password; the user password alone gives no owner access.
		assertTrue(new PdfReader(path, "boss".getBytes()).isOwnerPasswordUsed());
		assertEquals("s3cret", new String(new PdfReader(path, "boss".getBytes()).computeUserPassword()));
		assertFalse(new PdfReader(path, "s3cret".getBytes()).isOwnerPasswordUsed());

		// With encryption of locked notes turned off, the same export gives a file PdfReader opens
		// without a password.
		prefs.edit().putBoolean("pdf_encrypt_locked_notes", false).commit();
		assertFalse(new PdfReader(exportLocked()).isEncrypted());
	}

	/** Runs ProgressActivity as the note menu does for a note locked with "s3cret"; returns the file. */
	private String exportLocked() throws Exception {
		NoteStore store = new NoteStore(RuntimeEnvironment.getApplication()).open();
		long id = store.insertNoteWithContent("Secret", "hidden plans", "/");
		store.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressActivity.class)
				.putExtra("rowId", id).putExtra("password", "s3cret")
				.putExtra("tempPath", dir.getRoot() + "/temp.pdf").putExtra("path", dir.getRoot() + "/Secret.pdf");
		// setup runs the lifecycle that starts convertTask; waiting up to sixty seconds on its
		// result and then idling the main looper lets work posted on completion run before path is
		// read.
		ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class, intent).setup().get();
		activity.convertTask.get(60, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return activity.path;
	}

	@Test
	public void uniqueFileNameNumbersTakenNames() throws Exception {
		String path = dir.getRoot().getPath();
		// The space becomes an underscore, and a free name gets no number.
		assertEquals("My_note.txt", xWriterActivity.uniqueFileName(path, "My note", "txt"));
		new File(path, "My_note.txt").createNewFile();
		new File(path, "My_note(1).txt").createNewFile();
		// With the plain name and (1) both taken, numbering moves on to (2); the check is per
		// extension, so the pdf name stays free.
		assertEquals("My_note(2).txt", xWriterActivity.uniqueFileName(path, "My note", "txt"));
		assertEquals("My_note.pdf", xWriterActivity.uniqueFileName(path, "My note", "pdf"));
	}
}
