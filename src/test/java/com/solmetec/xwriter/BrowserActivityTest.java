/*
 * Robolectric tests of BrowserActivity on a mounted external-storage folder, xWriter/pdf. setUp
 * creates three PDFs and one text file with rising modification times. The helpers read titles
 * from the adapter, tap grid items, click views and read toasts, and the tests check sort order,
 * selection, viewing, export and delete.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The PDF browser on the files in xWriter/pdf: list, sort, select, view, export, delete. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
	private File dir;
	private ActivityController<BrowserActivity> controller;
	private BrowserActivity browser;

	@Before
	public void setUp() throws Exception {
		// The browser only lists files when storage reports itself mounted, so this comes before
		// the folder and activity are made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(Environment.getExternalStorageDirectory(), "xWriter/pdf");
		dir.mkdirs();
		// beta is the newest, Alpha the oldest; a text file is not listed
		String[] names = { "Alpha.pdf", "gamma.pdf", "beta.pdf", "notes.txt" };
		for (int i = 0; i < names.length; i++) {
			File file = new File(dir, names[i]);
			file.createNewFile();
			// Times rise by one minute per file in array order: Alpha at i 0 is oldest, and
			// notes.txt is newest but not a PDF.
			file.setLastModified(1000000000000L + i * 60000L);
		}
		controller = Robolectric.buildActivity(BrowserActivity.class).setup();
		browser = controller.get();
	}

	/**
	 * Builds each item with adapter.getView rather than reading laid-out children, so every item
	 * is read whether or not it is on screen.
	 */
	private List<String> titles() {
		GridView grid = (GridView) browser.findViewById(R.id.gridview);
		ListAdapter adapter = grid.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.title)).getText().toString());
		return titles;
	}

	private void tap(int position) {
		// Pending main-looper work, such as grid layout, runs first, so the clicked position
		// exists.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((GridView) browser.findViewById(R.id.gridview)).performItemClick(position);
	}

	/**
	 * Returns the next activity the click started, or null if it started none.
	 */
	private Intent click(int id) {
		browser.findViewById(id).performClick();
		return shadowOf(browser).getNextStartedActivity();
	}

	private static String toastText() {
		// Reads the custom toast layout's R.id.text view, because the toast carries a view rather
		// than plain text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	/**
	 * Native graphics mode gives real text measurement, so the row and date heights below are
	 * meaningful.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listsPdfTitlesSortedByTitleOrCreatedAndKeepsTheOrder() {
		// Default order is by title, ignoring case.
		assertEquals(List.of("Alpha", "beta", "gamma"), titles());
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) browser.findViewById(R.id.gridview);
		// The idle lays out all three rows, so each one can be measured.
		assertEquals(3, grid.getChildCount());
		for (int i = 0; i < grid.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(i);
			TextView date = (TextView) row.findViewById(R.id.date);
			// the date line is whole, under the title and inside the code's row height
			assertEquals(browser.itemSizePx, row.getHeight());
			assertTrue(date.getText().length() > 0 && date.getHeight() >= date.getLineHeight());
			assertTrue(date.getBottom() <= row.getHeight() - row.getPaddingBottom());
		}

		browser.findViewById(R.id.created).performClick();
		// The created order is newest first, matching the times set in setUp.
		assertEquals(List.of("beta", "gamma", "Alpha"), titles());
		controller.pause();
		// Pausing saves the order as PdfOrderBy 0, and a new activity reads it back in the next
		// step.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(browser).getInt("PdfOrderBy", -1));

		browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		assertEquals(List.of("beta", "gamma", "Alpha"), titles());
		browser.findViewById(R.id.title).performClick();
		assertEquals(List.of("Alpha", "beta", "gamma"), titles());
	}

	@Test
	public void tapSelectsAndASecondTapViewsTheFile() {
		// The first tap on an item only selects it, so nothing starts.
		tap(1);
		assertNull(shadowOf(browser).getNextStartedActivity());
		tap(1);
		Intent view = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Title order puts beta at position 1.
		assertEquals(Uri.parse("file://" + dir.getPath() + "/beta.pdf"), view.getData());
		assertEquals("application/pdf", view.getType());
	}

	@Test
	public void exportSendsTheSelectedFileAndAReSortDropsTheSelection() {
		// With no selection, export starts nothing and shows a toast instead.
		assertNull(click(R.id.ab_export));
		assertEquals(browser.getString(R.string.select_item_to_export), toastText());

		tap(2);
		// The send intent arrives wrapped in the started chooser's EXTRA_INTENT. Position 2 is
		// gamma in title order.
		Intent send = click(R.id.ab_export).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse("file://" + dir.getPath() + "/gamma.pdf"), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// positions change with the order, so nothing stays selected
		browser.findViewById(R.id.created).performClick();
		assertNull(click(R.id.ab_export));
		// The re-sort cleared the selection, so this tap only selects position 0 and starts
		// nothing.
		tap(0);
		assertNull(shadowOf(browser).getNextStartedActivity());
	}

	@Test
	public void deleteRemovesTheSelectedFile() {
		// Delete with no selection removes nothing and shows a toast.
		click(R.id.ab_delete);
		assertEquals(browser.getString(R.string.select_item_to_delete), toastText());
		assertEquals(3, titles().size());

		tap(0);
		click(R.id.ab_delete);
		// Position 0 in title order is Alpha; only that file is deleted and the grid shrinks to
		// two.
		assertFalse(new File(dir, "Alpha.pdf").exists());
		assertTrue(new File(dir, "beta.pdf").exists());
		assertEquals(List.of("beta", "gamma"), titles());
	}
}
