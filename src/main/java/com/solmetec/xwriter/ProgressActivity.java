/*
 * Exports one stored note as a PDF while showing the export settings and progress. onCreate reads
 * the note id and output paths from the launching intent, deletes any old output and temporary
 * file, and copies the note's text and style into fields through loadNote. An empty note ends the
 * activity with RESULT_CANCELED; otherwise the page and text preferences are read into fields,
 * summarised on screen, and an ExportTask is started. The helpers turn those stored integer
 * settings into a page rectangle, margins and a font selection, so they depend on onCreate having
 * run. loadFonts fills fontList, which buildFontSelection reads, so it must run first. Back and
 * the cancel button both go through cancelConversion.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.solmetec.xwriter.pdf.PdfFontSelector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ProgressActivity extends Activity {
	// loads the given system font files for use in the PDF
	final void loadFonts(List<String> fontFiles) {
		int count = fontFiles.size();
		String fontName;
		File fontFile;
		FileInputStream inputStream;
		byte[] fontBuffer;
		BaseFont font;
		for (int i = 0; i < count; i++) {
			fontName = fontFiles.get(i);
			// Each name is resolved under /system/fonts, the same folder listSystemFonts scans, so
			// its bare file names can be passed straight in.
			fontFile = new File("/system/fonts" + File.separator + fontName);
			try {
				inputStream = new FileInputStream(fontFile);
				fontBuffer = new byte[inputStream.available()];
				inputStream.read(fontBuffer);
				inputStream.close();
				// The font is built from the in-memory bytes, embedded, with the Identity-H
				// encoding; a file that fails to open or parse is only logged and skipped, so
				// fontList can end up shorter than the input.
				font = BaseFont.createFont(fontName, "Identity-H", true, false,
						fontBuffer, null);
				// The entry keeps the bare file name, which buildFontSelection matches against.
				fontList.add(new FontEntry(this, new Font(font), fontName));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	final PdfFontSelector buildFontSelection() {
		int count = fontList.size();
		String fontName;
		FontEntry fontSans = null;
		FontEntry fontSerif = null;
		FontEntry fontMono = null;
		FontEntry fontArial = null;
		FontEntry fontCourier = null;
		FontEntry fontTimes = null;
		FontEntry fontGeorgia = null;
		FontEntry fontVerdana = null;

		PdfFontSelector fontSelector = new PdfFontSelector();

		// If two entries match the same name, the later one wins because each match overwrites the
		// variable.
		for (int i = 0; i < count; i++) {
			fontName = fontList.get(i).fileName;
			if (fontName.equalsIgnoreCase("droidsans.ttf")) {
				fontSans = fontList.get(i);
			} else if (fontName.equalsIgnoreCase("droidserif-regular.ttf")) {
				fontSerif = fontList.get(i);
			} else if (fontName.equalsIgnoreCase("droidsansmono.ttf")) {
				fontMono = fontList.get(i);
			} else if (fontName.equalsIgnoreCase("arial.ttf")) {
				fontArial = fontList.get(i);
			} else if (fontName.equalsIgnoreCase("courier.ttf")) {
				fontCourier = fontList.get(i);
			} else if (fontName.equalsIgnoreCase("times.ttf")) {
				fontTimes = fontList.get(i);
			} else if (fontName.equalsIgnoreCase("georgia.ttf")) {
				fontGeorgia = fontList.get(i);
			} else if (fontName.equalsIgnoreCase("verdana.ttf")) {
				fontVerdana = fontList.get(i);
			}
		}
		// fontFamily is the value loadNote read from the note; 0 to 7 pick one of the eight known
		// fonts, if it was loaded.
		switch (fontFamily) {
		case 0:
			if (fontSans != null)
				fontSelector.addFont(fontSans.font);
			break;
		case 1:
			if (fontMono != null)
				fontSelector.addFont(fontMono.font);
			break;
		case 2:
			if (fontSerif != null)
				fontSelector.addFont(fontSerif.font);
			break;
		case 3:
			if (fontArial != null)
				fontSelector.addFont(fontArial.font);
			break;
		case 4:
			if (fontCourier != null)
				fontSelector.addFont(fontCourier.font);
			break;
		case 5:
			if (fontTimes != null)
				fontSelector.addFont(fontTimes.font);
			break;
		case 6:
			if (fontGeorgia != null)
				fontSelector.addFont(fontGeorgia.font);
			break;
		case 7:
			if (fontVerdana != null)
				fontSelector.addFont(fontVerdana.font);
			break;
		default:
			break;
		}
		// Nothing was added when the chosen font is missing or fontFamily is out of range; the
		// first loaded font in the order sans, serif, mono, Arial, Courier, Times, Georgia,
		// Verdana is used instead. For example, family 1 without droidsansmono.ttf falls back to
		// droidsans.ttf.
		if (fontSelector.fontCount() <= 0) {
			if (fontSans != null)
				fontSelector.addFont(fontSans.font);
			else if (fontSerif != null)
				fontSelector.addFont(fontSerif.font);
			else if (fontMono != null)
				fontSelector.addFont(fontMono.font);
			else if (fontArial != null)
				fontSelector.addFont(fontArial.font);
			else if (fontCourier != null)
				fontSelector.addFont(fontCourier.font);
			else if (fontTimes != null)
				fontSelector.addFont(fontTimes.font);
			else if (fontGeorgia != null)
				fontSelector.addFont(fontGeorgia.font);
			else if (fontVerdana != null)
				fontSelector.addFont(fontVerdana.font);
		}
		// Every loaded font that is not one of the eight known names, such as another
		// droid-prefixed file, is appended after the main font. Known fonts that were not chosen
		// are left out.
		for (int i = 0; i < count; i++) {
			fontName = fontList.get(i).fileName;
			if (!(fontName.equalsIgnoreCase("droidsans.ttf")
					|| fontName.equalsIgnoreCase("droidserif-regular.ttf")
					|| fontName.equalsIgnoreCase("droidsansmono.ttf")
					|| fontName.equalsIgnoreCase("arial.ttf")
					|| fontName.equalsIgnoreCase("courier.ttf")
					|| fontName.equalsIgnoreCase("times.ttf")
					|| fontName.equalsIgnoreCase("georgia.ttf") || fontName
						.equalsIgnoreCase("verdana.ttf")))
				fontSelector.addFont(fontList.get(i).font);
		}
		return fontSelector;
	}

	public final Rectangle buildPageSize() {
		Rectangle resultSize = PageSize.A4;
		Rectangle pageSizeObject;
		switch (pageSize) {
		case 1:
			pageSizeObject = PageSize.LETTER;
			break;
		case 2:
			pageSizeObject = PageSize.TABLOID;
			break;
		case 3:
			pageSizeObject = PageSize.LEGAL;
			break;
		case 4:
			pageSizeObject = PageSize.EXECUTIVE;
			break;
		case 5:
			pageSizeObject = PageSize.A3;
			break;
		case 6:
			pageSizeObject = PageSize.A4;
			break;
		case 7:
			pageSizeObject = PageSize.B4;
			break;
		case 8:
			pageSizeObject = PageSize.B5;
			break;
		default:
			pageSizeObject = PageSize.A4;
			break;
		}
		// A new Rectangle is built from the chosen size's width and height, so rotating it leaves
		// the shared PageSize constant unchanged.
		resultSize = new Rectangle(pageSizeObject.getWidth(),
				pageSizeObject.getHeight());
		// orientation 2 is landscape
		if (orientation == 2) {
			// rotate returns a rectangle with width and height swapped, so A4 becomes wider than
			// it is tall.
			resultSize = resultSize.rotate();
		}
		return resultSize;
	}

	final RectF getMarginRect() {
		RectF marginRect = new RectF();
		// RectF.set takes left, top, right and bottom in that order. The default case equals case
		// 1, so an unknown margin setting behaves like setting 1.
		switch (margin) {
		case 1:
			marginRect.set(72, 85.03937f, 72, 72);
			break;
		case 2:
			marginRect.set(36, 36, 36, 36);
			break;
		case 3:
			marginRect.set(54.14173f, 72, 54.14173f, 72);
			break;
		case 4:
			marginRect.set(144, 72, 144, 72);
			break;
		default:
			marginRect.set(72, 85.03937f, 72, 72);
			break;
		}
		return marginRect;
	}

	// contains the list of fonts loaded for the PDF
	List<FontEntry> fontList;

	ProgressDialog cancelDialog;
	TextView statusText;
	ProgressBar progressBar;
	ExportTask convertTask;
	NoteStore noteDatabase = null;
	int pageSize;
	int orientation;
	int margin;
	String path = "";
	String tempPath = "";
	StringBuilder text = new StringBuilder();
	boolean converting = false;
	Semaphore cancelLock;

	boolean doubleSpacing;
	boolean pageNumbers;
	boolean useTextColor;
	boolean useBackColor;
	int fontFamily = 0;
	int pageTemplate = 0;
	int noteFontSize = 18;
	int textColor = Color.BLACK;
	int fontSize = 10;

	String userPassword;
	String ownerPassword;

	// generates a list of fonts used on the system
	static List<String> listSystemFonts() {
		List<String> fontList = new ArrayList<String>();
		try {
			File fontDir = new File("/system/fonts");
			if (!fontDir.exists() || !fontDir.isDirectory()) {
				return null;
			}
			String[] fontFiles = fontDir.list();
			if (fontFiles == null) {
				return null;
			}
			String file;
			String extension;
			String fontName;
			boolean acceptFont;
			for (int i = 0; i < fontFiles.length; i++) {
				try {
					file = fontFiles[i];
					// Names shorter than four characters get a null extension, so they fail the
					// ".ttf" check without throwing.
					extension = file.length() < 4 ? null : file
							.substring(file.length() - 4).toLowerCase();
					if (".ttf".equals(extension)) {
						fontName = file.substring(0, file.length() - 4)
								.toLowerCase();
						acceptFont = false;
						if (fontName.startsWith("droid")) {
							if (!(fontName.contains("bold") || fontName
									.contains("italic")))
								acceptFont = true;
						} else if (fontName.equalsIgnoreCase("arial"))
							acceptFont = true;
						else if (fontName.equalsIgnoreCase("courier"))
							acceptFont = true;
						else if (fontName.equalsIgnoreCase("times"))
							acceptFont = true;
						else if (fontName.equalsIgnoreCase("georgia"))
							acceptFont = true;
						else if (fontName.equalsIgnoreCase("verdana"))
							acceptFont = true;
						if (acceptFont) {
							fontList.add(file);
						}
					}
				} catch (Exception e) {
				} // file error
			}
		} catch (Exception e) {
		} // no access to font files
		// An exception on one file only skips that file; an exception outside the loop returns
		// whatever was collected so far.
		return fontList;
	}

	/**
	 * Reads cursor columns 3 (text), 5 (page template), 6 (font family), 7 (font size) and 8
	 * (colour). Returns false for a null cursor or for text that is empty after trimming, e.g. "
	 * \n\n". The text is appended to the field, so a second call would concatenate.
	 */
	private boolean loadNote(Long noteId) {
		boolean returnValue = false;
		Cursor note = noteDatabase.queryNote(noteId);
		if (note != null) {
			text.append(note.getString(3));

			fontFamily = note.getInt(6);
			pageTemplate = note.getInt(5);
			noteFontSize = note.getInt(7);
			textColor = note.getInt(8);

			// strip trailing newlines and spaces
			int index = text.length() - 1;
			// Only '\n' and ' ' are removed from the end, so a note of "hi \n" becomes "hi", while
			// tabs or '\r' would remain.
			while (index >= 0
					&& (text.charAt(index) == '\n' || text.charAt(index) == ' ')) {
				text.deleteCharAt(index);
				index--;
			}
			if (text.length() == 0) {
				note.close();
				return false;
			} else {
				returnValue = true;
				note.close();
			}
		}

		return returnValue;
	}

	private void releaseDatabase() {
		if (noteDatabase != null) {
			noteDatabase.close();
			noteDatabase = null;
		}
	}

	@Override
	public void onBackPressed() {
		cancelConversion();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.progress);

		SharedPreferences appSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		Bundle extras = getIntent().getExtras();
		Long noteId = extras.getLong("rowId");

		path = getIntent().getStringExtra("path");
		tempPath = getIntent().getStringExtra("tempPath");

		String password = getIntent().getStringExtra("password");
		// Encryption passwords are set only when the preference is on (default true) and a
		// non-empty password arrives. An empty preference falls back to that password; for
		// example, owner "" and user "abc" with password "p" give owner "p" and user "abc".
		if (appSharedPrefs.getBoolean("pdf_encrypt_locked_notes", true)
				&& password != null && password.length() > 0) {
			// read the PDF passwords from the preferences;
			// if either owner or user password is empty,
			// use the given password instead
			ownerPassword = appSharedPrefs
					.getString("pdf_owner_password", "");
			userPassword = appSharedPrefs.getString("pdf_user_password", "");
			if (ownerPassword.length() <= 0) {
				ownerPassword = password;
			}
			if (userPassword.length() <= 0) {
				userPassword = password;
			}
		}

		// Old files at both paths are deleted first, so an earlier export cannot be left behind if
		// this run fails or is cancelled.
		File output = new File(path);
		if (output.exists())
			output.delete();
		output = new File(tempPath);
		if (output.exists())
			output.delete();

		if (noteDatabase == null) {
			noteDatabase = new NoteStore(this);
			noteDatabase.open();
		}

		// The database is released in both branches because loadNote has already copied everything
		// needed into fields.
		if (!loadNote(noteId)) {
			releaseDatabase();

			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		} else {
			releaseDatabase();

			// The one-permit semaphore is created before the task starts and lets cancelConversion
			// check and cancel as one step.
			cancelLock = new Semaphore(1);

			TextView title = (TextView) findViewById(R.id.title);
			title.setText(R.string.title_convert);

			Resources resources = getResources();
			String selectedValue;
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);

			StringBuilder summaryText = new StringBuilder();
			summaryText.append(resources.getString(R.string.pdf_page_settings))
					.append("\n");
			summaryText.append("\t")
					.append(resources.getString(R.string.summary_orientation))
					.append("\t: ");
			selectedValue = sharedPrefs.getString("pdf_orientation", "1");
			orientation = Integer.parseInt(selectedValue);
			// The stored preferences are 1-based, so 1 reads the first entry of the string array;
			// the same offset applies to the sizes and margins arrays. The default page size "6"
			// maps to A4 in buildPageSize.
			summaryText.append(
					resources.getStringArray(R.array.orientations)[orientation - 1])
					.append("\n");
			summaryText.append("\t")
					.append(resources.getString(R.string.summary_size))
					.append("\t: ");
			selectedValue = sharedPrefs.getString("pdf_size", "6");
			pageSize = Integer.parseInt(selectedValue);
			summaryText.append(
					resources.getStringArray(R.array.sizes)[pageSize - 1])
					.append("\n");
			summaryText.append("\t")
					.append(resources.getString(R.string.summary_margin))
					.append("\t: ");
			selectedValue = sharedPrefs.getString("pdf_margin", "1");
			margin = Integer.parseInt(selectedValue);
			summaryText.append(
					resources.getStringArray(R.array.margins)[margin - 1])
					.append("\n");
			summaryText
					.append("\t")
					.append(resources
							.getString(R.string.pdf_use_backcolor_edit))
					.append("\t: ");
			useBackColor = sharedPrefs.getBoolean("pdf_use_backcolor_edit",
					false);
			summaryText
					.append(useBackColor ? resources.getString(R.string.yes)
							: resources.getString(R.string.no)).append("\n");
			summaryText
					.append("\t")
					.append(resources
							.getString(R.string.summary_page_number))
					.append("\t: ");
			pageNumbers = sharedPrefs.getBoolean("pdf_page_number", true);
			summaryText.append(
					pageNumbers ? resources.getString(R.string.yes) : resources
							.getString(R.string.no)).append("\n\n");
			summaryText.append(resources.getString(R.string.pdf_text_settings))
					.append("\n");
			summaryText.append("\t")
					.append(resources.getString(R.string.pdf_font_size))
					.append("\t: ");
			fontSize = sharedPrefs.getInt("pdf_font_size", 10);
			summaryText.append(Integer.toString(fontSize)).append("\n");
			summaryText
					.append("\t")
					.append(resources
							.getString(R.string.pdf_use_textcolor_edit))
					.append("\t: ");
			useTextColor = sharedPrefs.getBoolean("pdf_use_textcolor_edit",
					false);
			summaryText
					.append(useTextColor ? resources.getString(R.string.yes)
							: resources.getString(R.string.no)).append("\n");
			summaryText
					.append("\t")
					.append(resources
							.getString(R.string.summary_double_spacing))
					.append("\t: ");
			doubleSpacing = sharedPrefs.getBoolean("pdf_double_spacing", false);
			summaryText
					.append(doubleSpacing ? resources.getString(R.string.yes)
							: resources.getString(R.string.no));

			TextView summaryView = (TextView) findViewById(R.id.summary);
			summaryView.setText(summaryText.toString());

			statusText = (TextView) findViewById(R.id.status);
			statusText.setText(R.string.preparing);

			progressBar = (ProgressBar) findViewById(R.id.progress);

			Button cancelButton = (Button) findViewById(R.id.btnCancel);
			cancelButton
					.setOnClickListener(new ProgressCancelClickListener(this));

			convertTask = new ExportTask(this);
			// converting is set before execute, so a cancel request that arrives as soon as the
			// task starts still sees it.
			converting = true;
			convertTask.execute(0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// remove the temporary file
		File output = new File(tempPath);
		// Only the temporary file is removed; the finished PDF at path is kept.
		if (output.exists())
			output.delete();
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false keeps the search dialog from opening over this screen.
		return false;
	}

	final void cancelConversion() {
		try {
			cancelLock.acquire();
			if (converting) {
				// The isCancelled check stops a second press from cancelling again or opening a
				// second wait dialog; the dialog is shown only when a cancel is actually
				// requested.
				if (!convertTask.isCancelled()) {
					convertTask.cancel(true);
					// show a progress dialog to wait for the cancellation to
					// complete
					cancelDialog = ProgressDialog.show(this, "", getResources()
							.getString(R.string.cancel_conversion), true);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			cancelLock.release();
		}
	}
}
