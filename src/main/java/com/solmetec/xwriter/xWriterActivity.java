/*
 * Runs the main browsing screen of a notes app. It shows the folders and notes under the current
 * path of an application-wide path stack in a GridView, and the adapter changes with the view mode
 * or with search. onResume opens the shared static NoteStore through ensureDatabase, reloadItems
 * rebuilds the folder and note lists, and refreshAdapter redraws. onPause saves the view, sort and
 * folder-style preferences, then closes the store and nulls it. Grid positions list every folder
 * first and then the notes, which is why note lookups go through toNoteIndex. Each dialog passes
 * its result to a listener class that is constructed with this activity, and onActivityResult
 * handles gallery picks and PDF export results.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Most fields have package access, so the listener, adapter and comparator classes constructed
 * with this activity can read and change its state directly.
 */
public class xWriterActivity extends Activity {

	/**
	 * Shows the folders first and then the notes, in the layout that applyLayoutMode chooses.
	 */
	GridView gridView;

	/**
	 * Cleared and refilled by reloadItems through loadItems. A note's grid position is
	 * folders.size() plus its index here.
	 */
	public List<Note> notes = new ArrayList<Note>();
	/**
	 * Holds only the direct child folders of the current path. This list stays empty in search
	 * mode.
	 */
	public List<Folder> folders = new ArrayList<Folder>();
	/**
	 * Replaced each time the layout changes, and briefly null while that happens, so
	 * refreshAdapter checks for null.
	 */
	BaseAdapter adapter;

	/**
	 * The three sort tabs. setSortTab marks one of them selected for sort modes 0 to 2.
	 */
	Button createdButton;
	Button modifiedButton;
	Button accessedButton;

	/**
	 * Set in onCreate to the external storage directory plus "xWriter". The pdf, txt and .temp
	 * paths below are its subfolders.
	 */
	String rootPath;
	String pdfPath;
	String txtPath;
	String tempPath;
	String notePassword;

	/**
	 * Shows the current folder path, or a search header in search mode.
	 */
	TextView directoryView;
	/**
	 * shortenDate depends on this pattern: the first 11 characters must be the day part
	 * "yyyy-MM-dd " and the first 4 the year.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm");
	/**
	 * A value of -1 means no move or merge is pending. It is reset by reloadItems, onPause, the
	 * view toggle and the back key.
	 */
	int pendingMove = -1;
	/**
	 * The grid position of the item whose menu or dialog is open. Folder dialogs use it directly
	 * as a folders index, and note dialogs convert it with toNoteIndex.
	 */
	int selectedPosition = -1;
	/**
	 * Holds a value of 0, 1 or 2. It is persisted as "OrderBy", passed to the store's sorted
	 * queries and switched on in sortItems and setSortTab.
	 */
	int sortOrder = 1;
	/**
	 * The default folder style, picked through request code 13 and persisted as "DefFolderStyle".
	 */
	int folderStyle = 0;
	/**
	 * Both menus are built in onCreate and shown through onCreateDialog ids 1 and 2. folderMenu
	 * stays null in search mode.
	 */
	ItemDialog noteMenu = null;
	ItemDialog folderMenu = null;
	/**
	 * A value of 0 selects the thumbnail grid and any other value selects the single-column list.
	 * It is persisted as "ViewMode".
	 */
	int viewMode = 0;
	/**
	 * Static, so it is shared with static helpers such as exportNoteText and with other classes.
	 * It is created lazily by ensureDatabase and closed and set to null in onPause.
	 */
	public static NoteStore database = null;
	/**
	 * Public static look-up tables, so other classes can read them without an instance of this
	 * activity.
	 */
	public static final int[] lineColors = { -7895161, -7352119, -4343165,
			-7352160, -4343165, -4545944, -2582718, -9064278, 0, 0, 0, 0, 0, 0 };
	

	public static final boolean[] ruledLines = { true, true, true, true, true,
			true, true, true, false, false, false, false, false, false, false };

	public static final boolean[] marginLines = { false, true, false, true, false,
			false, false, false, false, false, false, false, false, false };

	/**
	 * Drawable resource ids, read by position.
	 */
	Integer[] bookIcons = { R.drawable.book1, R.drawable.book2,
			R.drawable.book3, R.drawable.book4, R.drawable.book5,
			R.drawable.book6, R.drawable.book7, R.drawable.book8,
			R.drawable.book9, R.drawable.book10, R.drawable.book11,
			R.drawable.book12, R.drawable.book13, R.drawable.book14 };

	Integer[] thumbFolderIcons = { R.drawable.thumb_folder1,
			R.drawable.thumb_folder2, R.drawable.thumb_folder3,
			R.drawable.thumb_folder4, R.drawable.thumb_folder5,
			R.drawable.thumb_folder6, R.drawable.thumb_folder7,
			R.drawable.thumb_folder8, R.drawable.thumb_folder9 };

	Integer[] folderIcons = { R.drawable.icon_folder1, R.drawable.icon_folder2,
			R.drawable.icon_folder3, R.drawable.icon_folder4,
			R.drawable.icon_folder5, R.drawable.icon_folder6,
			R.drawable.icon_folder7, R.drawable.icon_folder8,
			R.drawable.icon_folder9 };

	public static final int[] pageColors = { -986896, -986896, -530556, -530556,
		-2599, -1055802, -534611, -3745834, -986896, -530556,
		-2599, -1055802, -534611, -3745834 };

	/**
	 * The result depends on how much of now the formatted text shares. If formatted contains the
	 * whole "yyyy-MM-dd " prefix of now, the method keeps the part from index 11 on, the "a hh:mm"
	 * part. If formatted contains only the year, it drops the first five characters, leaving
	 * "MM-dd a hh:mm". Otherwise it keeps the first 11 characters, the day part. now must be at
	 * least 11 characters long. The test uses contains, not startsWith.
	 */
	static final String shortenDate(String now, String formatted) {
		String shortened = null;
		if (formatted.contains(now.substring(0, 11)))
			shortened = formatted.substring(11);
		else if (formatted.contains(now.substring(0, 4)))
			shortened = formatted.substring(5);
		else
			shortened = formatted.substring(0, 11);

		return shortened;
	}

	// Returns a file name not yet present in dirPath, numbering duplicates as name(1).ext, name(2).ext, ...
	static String uniqueFileName(String dirPath, String title, String extension) {
		// Spaces become underscores. For a title of "My note" with extension "txt", the loop tries
		// My_note.txt, then My_note(1).txt, then My_note(2).txt, and so on.
		String baseName = title.replace(" ", "_");
		int suffix = 0;
		// The loop ends only when a candidate name does not exist on disk.
		while (true) {
			String fileName;
			if (suffix == 0)
				fileName = baseName + "." + extension;
			else
				fileName = baseName + "(" + Integer.toString(suffix) + ")." + extension;
			String fullPath = dirPath + File.separator + fileName;
			if (!new File(fullPath).exists())
				return fileName;
			suffix++;
		}
	}

	/**
	 * Appends one Note to notes for each row, starting from the first row. It does not clear the
	 * list, so callers clear it first, and it closes the cursor when done. Columns 0 to 6, 8 and
	 * 14 to 16 are read by position, so the store's column order must match these indexes.
	 */
	private void loadItems(Cursor cursor) {

		cursor.moveToFirst();
		Long rowId;

		while (cursor.isAfterLast() == false) {
			int lineCount = 1;
			int location = 0;

			rowId = cursor.getLong(0);
			String folder = cursor.getString(2);
			String title = cursor.getString(1);
			String content;
			String preview;

			int nIndex;
			String delims = "\r\n";
			content = cursor.getString(3);

			// Each "\r\n" found adds one line to the count, and empty content counts as one line.
			// For example, "ab\r\ncd" gives a lineCount of 2.
			if (content.length() != 0) {
				do {
					nIndex = content.indexOf(delims, location);
					if (nIndex == -1)
						break;
					location = nIndex + delims.length();
					lineCount += 1;
				} while (nIndex >= 0);
			} else
				lineCount = 1;

			// The preview is capped at 150 characters. For empty content it stays "", and the
			// branch below is skipped.
			preview = content.substring(0,
					Math.min(content.length(), 150));
			int firstLineBreak = preview.indexOf(delims);
			if (preview.length() != 0)
				if (firstLineBreak == -1) {
					// A length of exactly 150 with no line break means the content reached the
					// cap, so placeholder lines are appended. Shorter single-line content is left
					// as it is.
					if (preview.length() == 150)
						preview += "...\n...\n...\n...\n...\n...";
				} else {
					// Cuts at the first line break, which lies inside the first 150 characters, so
					// "ab\r\ncd" previews as "ab".
					preview = content.substring(0, firstLineBreak);
				}

			String password = cursor.getString(4);
			int nPaperType = cursor.getInt(5);
			int nFontSize = cursor.getInt(6);
			int nFontColor = cursor.getInt(8);
			// Columns 14 to 16 hold the created, modified and accessed timestamps as longs.
			long lCreated = cursor.getLong(14);
			long lModified = cursor.getLong(15);
			long lAccessed = cursor.getLong(16);

			Note entry = new Note(this, rowId, folder, title, preview,
					password, nPaperType, nFontSize, nFontColor, lCreated,
					lModified, lAccessed, lineCount);
			notes.add(entry);
			cursor.moveToNext();
		}

		cursor.close();
	}

	// Returns whether the file was written.
	static boolean exportNoteText(Note mCurrentNote, String fileName) {
		// The cursor is read without moving it, so queryNote must return a cursor already placed
		// on the row.
		Cursor noteCursor = database.queryNote(mCurrentNote.noteId);
		// Two replacements in turn make each stored "\r\n" a blank line with Windows line ends.
		// "a\r\nb" becomes "a\n\nb" and then "a\r\n\r\nb", and a bare "\n" becomes "\r\n".
		String text = noteCursor.getString(3).replace("\r\n", "\n\n");
		text = text.replace("\n", "\r\n");

		boolean written = false;
		if (noteCursor != null) {
			FileWriter fw = null;
			BufferedWriter out = null;
			try {
				fw = new FileWriter(fileName);
				out = new BufferedWriter(fw);
				out.write(text);
				out.flush();
				out.close();
				fw.close();
				written = true;
			} catch (IOException e) {
				e.printStackTrace();
				try {
					if (fw != null)
						fw.close();
				} catch (IOException e2) {
				}
			}

			noteCursor.close();
		}
		return written;
	}

	/**
	 * Detaches the old adapter before building a new one. Search mode and list mode use a single
	 * column with no spacing and top-left gravity. Thumbnail mode (viewMode 0) auto-fits columns
	 * 190 pixels wide, with a vertical gap of 10 dp converted by dpToPx.
	 */
	private void applyLayoutMode() {
		gridView.setAdapter(null);
		adapter = null;
		if (isSearchIntent()) {
			adapter = new SearchResultAdapter(this, this);
			gridView.setColumnWidth(0);
			gridView.setNumColumns(1);
			gridView.setVerticalSpacing(0);
			gridView.setHorizontalSpacing(0);
			gridView.setGravity(Gravity.TOP | Gravity.LEFT);
			gridView.setAdapter(adapter);
				
		} else {
			if (this.viewMode == 0) {
				adapter = new ThumbnailAdapter(this, this);
				gridView.setColumnWidth(190);
				gridView.setNumColumns(GridView.AUTO_FIT);
				gridView.setVerticalSpacing(dpToPx(10));
				gridView.setHorizontalSpacing(10);
				gridView.setGravity(Gravity.CENTER);
				gridView.setAdapter(adapter);
			} else {
				adapter = new NoteListAdapter(this, this);
				gridView.setColumnWidth(0);
				gridView.setNumColumns(1);
				gridView.setVerticalSpacing(0);
				gridView.setHorizontalSpacing(0);
				gridView.setGravity(Gravity.TOP | Gravity.LEFT);
				gridView.setAdapter(adapter);
			}
		}
	}

	/**
	 * The action of the launching intent decides search mode for the whole life of the activity.
	 * In search mode, actions are hidden, preferences are neither loaded nor saved, and no folders
	 * are listed.
	 */
	private boolean isSearchIntent() {
		return Intent.ACTION_SEARCH.equals(getIntent().getAction());
	}

	/**
	 * After onPause sets database to null, the next call creates and opens a new store.
	 */
	private void ensureDatabase() {
		if (database == null) {
			database = new NoteStore(this);
			database.open();
		}
	}
	/**
	 * The positive listener receives the whole layout so it can read the title field. The focus
	 * listener is attached after show because it needs the dialog instance that show returns.
	 */
	private void showAddNoteDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.add_note,
				(ViewGroup) findViewById(R.id.layout_root));

		Builder builder = new AlertDialog.Builder(this);
		EditText titleEdit = (EditText) layout.findViewById(R.id.title);
		titleEdit.setHint(R.string.enter_title);
		builder.setView(layout);
		builder.setTitle(R.string.add_note);
		builder.setPositiveButton(R.string.add, new NewNoteDialogListener(this, layout));
		builder.setNegativeButton(R.string.cancel, new NewNoteCancelListener(this));

		AlertDialog dialog = builder.show();
		titleEdit = (EditText) layout.findViewById(R.id.title);
		titleEdit.setOnFocusChangeListener(new NewNoteFocusListener(this, dialog));
	}
	
	/**
	 * For example, with 3 folders, grid position 5 is note index 2. A folder position gives a
	 * negative result.
	 */
	final int toNoteIndex(int position) {
		return position - folders.size();
	}
	
	final void refreshAdapter() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds a custom toast from the toast_rearrange layout, using a drawable resource and a
	 * string resource, centered vertically.
	 */
	final void showRearrangeToast(int imageSrc, int messageSrc) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_rearrange,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageDrawable(this.getResources().getDrawable(imageSrc));

		TextView text = (TextView) layout.findViewById(R.id.text);
		Resources res = getResources();

		text.setText(res.getString(messageSrc));
		text.setTextSize(20);
		text.setLineSpacing(4, 1);

		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * The row id is sent as a long extra named "rowId", which NoteActivity reads.
	 */
	final void openNote(long _id) {
		Intent newIntent = new Intent(this, NoteActivity.class);
		newIntent.putExtra("rowId", _id);
		startActivity(newIntent);		
	}
	/**
	 * Reads column 2 of the note row as the subject and column 3 as the body. Line breaks are
	 * doubled in the same way as exportNoteText does in its first step. The recipient comes from
	 * the "email_recipient" preference and defaults to "". The cursor is closed only when it is
	 * not null.
	 */
	public final void emailNote(Note mCurrentNote) {
		
		Cursor noteCursor = database.queryNote(mCurrentNote.noteId);
		if (noteCursor != null) {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			String recipient = prefs.getString("email_recipient", "");
			String subject = noteCursor.getString(2);
			String message = noteCursor.getString(3).replace("\r\n", "\n\n");

			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { recipient });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			this.startActivity(Intent.createChooser(emailIntent, this
					.getResources().getString(R.string.export)));

			noteCursor.close();
		}

	}
	/**
	 * Takes a ready string rather than a resource id and always shows the merge icon. mutate gives
	 * this toast its own drawable, so the white tint does not change the shared resource.
	 */
	final void showTextToast(String messageSrc) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_rearrange,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		Drawable mergeIcon = this.getResources().getDrawable(R.drawable.merge)
				.mutate();
		mergeIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		image.setImageDrawable(mergeIcon);

		TextView text = (TextView) layout.findViewById(R.id.text);

		text.setText(messageSrc);
		text.setTextSize(20);
		text.setLineSpacing(4, 1);

		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	

	/**
	 * Clears both lists and refills them from the store, then returns without sorting them. Search
	 * mode filters the search by the current path and loads notes only. Otherwise the method loads
	 * the direct child folders and then the notes of the current path. Callers must call
	 * refreshAdapter afterwards.
	 */
	final void reloadItems() {

		pendingMove = -1;

		if (isSearchIntent()) {
			folders.clear();
			notes.clear();
			
			String strPath = ((xWriterApplication) getApplication()).pathStack.getCurrentPath();		
			database.setFolderFilter(strPath);
			
			String query = getIntent().getStringExtra(SearchManager.QUERY);
			Cursor cursor = database.searchNotes(query);
			if (cursor != null)
				loadItems(cursor);

		} else {
			folders.clear();
			notes.clear();
			String strPath = ((xWriterApplication) getApplication()).pathStack
					.getCurrentPath();
			Cursor folderCursor = database.queryFoldersSorted(sortOrder,
					strPath);

			if (folderCursor != null) {

				folderCursor.moveToFirst();
				// The level count comes from splitting the path on "/". For "/a", the split gives
				// ["", "a"], so levels is 2. For "/", the split gives an empty array, and Math.max
				// raises the count to 1.
				int levels = strPath.split("/").length;
				levels = Math.max(1, levels);

				while (folderCursor.isAfterLast() == false) {
					String strName = folderCursor.getString(1);
					// Keeps only direct children. Under "/a", "/a/b" splits into 3 parts, which
					// equals levels + 1, so it is kept. "/a/b/c" splits into 4 parts and is
					// skipped.
					if (levels + 1 == strName.split("/").length) {
						Long id = folderCursor.getLong(0);
						int nFolderStyle = folderCursor.getInt(2);
						String strPassword = folderCursor
								.getString(3);

						long lCreated = folderCursor.getLong(4);
						long lModified = folderCursor.getLong(5);
						long lAccessed = folderCursor.getLong(6);

						Folder entry = new Folder(this, id, strName,
								nFolderStyle, strPassword,
								lCreated, lModified, lAccessed);
						folders.add(entry);
					}
					folderCursor.moveToNext();
				}
				folderCursor.close();
			}

			Cursor cursor = database.queryNotesSorted(sortOrder, strPath);
			if (cursor != null)
				loadItems(cursor);
		}
	}
	
	/**
	 * Uses the launcher icon as the toast image.
	 */
	public final void showDefaultToast(int messageSrc) {
		showRearrangeToast(R.drawable.ic_launcher, messageSrc);
	}
	
	/**
	 * Like showTextToast, but the caller chooses the icon and gives the message as a resource id.
	 * The drawable is mutated before it is tinted white.
	 */
	final void showIconToast(int drawableSrc, int messageSrc) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_rearrange,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		Drawable mergeIcon = this.getResources().getDrawable(drawableSrc)
				.mutate();
		mergeIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		image.setImageDrawable(mergeIcon);

		TextView text = (TextView) layout.findViewById(R.id.text);
		Resources res = getResources();

		text.setText(res.getString(messageSrc));
		text.setTextSize(20);
		text.setLineSpacing(4, 1);

		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * The result is truncated to an int. On a screen with density 2.0, 10 dp gives 20 px.
	 */
	final int dpToPx(int dp)
	{
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);       
	    return px;
	}

	/**
	 * Both arguments are grid positions of notes. The listener receives these positions, not note
	 * indexes.
	 */
	final void confirmMerge(int sourcePosition, int targetPosition) {
		Builder builder = new AlertDialog.Builder(this);
		final Resources res = getResources();

		Note fromNote = notes.get(toNoteIndex(sourcePosition));
		Note targetNote = notes.get(toNoteIndex(targetPosition));
		String message = res.getString(R.string.merge) + " '" + fromNote.title
				+ "' " + res.getString(R.string.into) + " '" + targetNote.title
				+ "'?";

		builder.setMessage(message);

		builder.setPositiveButton(R.string.yes, new MergeNotesListener(this,
				sourcePosition, targetPosition));
		builder.setNegativeButton(R.string.no, new MergeNotesCancelListener(this));
		builder.show();
	}
	
	/**
	 * True only when external storage is mounted and the xWriter root folder exists.
	 */
	final boolean canUseStorage() {
		return StorageUtils.isExternalStorageMounted()
				&& new File(rootPath).exists();
	}
	
	/**
	 * A sortMode outside 0 to 2 leaves the selections unchanged, but the buttons are still
	 * invalidated.
	 */
	final void setSortTab(int sortMode)
	{
		switch (sortMode) {
		case 0:
			createdButton.setSelected(true);
			modifiedButton.setSelected(false);
			accessedButton.setSelected(false);
			break;
		case 1:
			createdButton.setSelected(false);
			modifiedButton.setSelected(true);
			accessedButton.setSelected(false);
			break;
		case 2:
			createdButton.setSelected(false);
			modifiedButton.setSelected(false);
			accessedButton.setSelected(true);
			break;
		}
		createdButton.invalidate();
		modifiedButton.invalidate();
		accessedButton.invalidate();
	}
	
	/**
	 * sourcePosition is a note's grid position. targetPosition is used directly as a folders
	 * index, which works because folders fill the first grid positions.
	 */
	final void confirmMove(int sourcePosition, int targetPosition) {

		Builder builder = new AlertDialog.Builder(this);

		final Resources res = getResources();

		Note fromRow = notes.get(toNoteIndex(sourcePosition));
		Folder toRow = folders.get(targetPosition);
		String message = res.getString(R.string.move) + " '" + fromRow.title
				+ "' " + res.getString(R.string.into) + " '" + toRow.name
				+ "'?";

		builder.setMessage(message);
		builder.setPositiveButton(R.string.yes, new MoveNoteListener(this,
				sourcePosition, targetPosition));
		builder.setNegativeButton(R.string.no, new MoveNoteCancelListener(this));
		builder.show();
	}
	
	/**
	 * A package name containing ".free" enables the three-note limit in onClickActionBar.
	 */
	public final boolean isFreeVersion() {
		return this.getApplicationContext().getPackageName()
				.contains(".free");
	}
	
	/**
	 * Sorts both lists in place. Orders 0 and 1 both sort folders by creation, and any other
	 * sortOrder leaves the lists as they are.
	 */
	final void sortItems() {

		FolderCreatedComparator stepsComparator = new FolderCreatedComparator(this);
		FolderNameComparator folderComparator = new FolderNameComparator(this);

		NoteCreatedComparator noteCreatedComparator = new NoteCreatedComparator(this);
		NoteModifiedComparator noteModifiedComparator = new NoteModifiedComparator(
				this);
		NoteNameComparator noteNameComparator = new NoteNameComparator(this);

		switch (sortOrder) {
		case 0:
			Collections.sort(folders, stepsComparator);
			Collections.sort(notes, noteCreatedComparator);
			break;
		case 1:
			Collections.sort(folders, stepsComparator);
			Collections.sort(notes, noteModifiedComparator);
			break;
		case 2:
			Collections.sort(folders, folderComparator);
			Collections.sort(notes, noteNameComparator);
			break;
		}
	}

	/**
	 * Reuses the password layout with the old-password and confirm fields and their labels hidden,
	 * leaving the single password field. The listener receives the target position and the layout
	 * so it can read what was typed.
	 */
	final void promptPasswordForOpen(int targetPosition) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.password,
				(ViewGroup) findViewById(R.id.layout_root));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

		TextView oldPasswordLabelEdit = (TextView) layout
				.findViewById(R.id.toldpassword);
		EditText oldPasswordEdit = (EditText) layout
				.findViewById(R.id.oldpassword);
		EditText confirmPEdit = (EditText) layout.findViewById(R.id.confirm);
		TextView pLabelEdit = (TextView) layout.findViewById(R.id.tpassword);

		oldPasswordLabelEdit.setVisibility(View.GONE);
		oldPasswordEdit.setVisibility(View.GONE);
		confirmPEdit.setVisibility(View.GONE);
		pLabelEdit.setVisibility(View.GONE);

		builder.setMessage(R.string.enter_password);
		builder.setPositiveButton(R.string.okay, new PasswordCheckListener(this, targetPosition, layout));
		builder.setNegativeButton(R.string.cancel, new PasswordDialogCancelListener(this));
		AlertDialog dialog = builder.show();

		EditText inputEdit = (EditText) layout.findViewById(R.id.password);
		inputEdit.setOnFocusChangeListener(new PasswordFocusListener(this,
				dialog));
	}
	
	/**
	 * selectedPosition is used directly as a folders index. The message names the folder, warns
	 * that its contents will be deleted, and asks for confirmation on a second line.
	 */
	public final void confirmDeleteFolder() {

		Builder builder = new AlertDialog.Builder(this);

		Folder row = folders.get(selectedPosition);
		String message;
		final Resources res = getResources();

		message = res.getString(R.string.all_items_under) + " '" + row.name
				+ "' " + res.getString(R.string.will_be_deleted);

		message += "\n" + getString(R.string.delete_folder) + "?";

		builder.setMessage(message);

		builder.setPositiveButton(R.string.yes, new DeleteFolderListener(this));
		builder.setNegativeButton(R.string.no, new DeleteFolderCancelListener(this));
		builder.show();
	}
	
	/**
	 * Reuses the add_note layout for the new name. The EditText found before show is the same view
	 * as the one looked up after it, so the listener and the focus listener share one field.
	 */
	final void renameFolderDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.add_note,
				(ViewGroup) findViewById(R.id.layout_root));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		EditText newNameEdit = (EditText) layout.findViewById(R.id.title);

		Folder row = folders.get(selectedPosition);
		String message = getResources().getString(R.string.rename) + " '"
				+ row.name + "'?";

		builder.setView(layout);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.okay, new RenameFolderListener(this, newNameEdit));
		builder.setNegativeButton(R.string.cancel, new RenameFolderCancelListener(this));

		AlertDialog dialog = builder.show();
		newNameEdit = (EditText) layout.findViewById(R.id.title);
		newNameEdit.setOnFocusChangeListener(new RenameFolderFocusListener(this, dialog));
	}
	
	/**
	 * Converts selectedPosition to a note index before reading the title.
	 */
	public final void confirmDeleteNote() {
		Builder builder = new AlertDialog.Builder(this);
		Note row = notes.get(toNoteIndex(selectedPosition));

		String message = getResources().getString(R.string.delete) + " '"
				+ row.title + "'?";

		builder.setMessage(message);

		builder.setPositiveButton(R.string.yes, new DeleteNoteListener(this));
		builder.setNegativeButton(R.string.no, new DeleteNoteCancelListener(this));
		builder.show();
	}
	
	/**
	 * Same flow as renameFolderDialog, but for the selected note, with a hint set on the field.
	 */
	final void renameNoteDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.add_note,
				(ViewGroup) findViewById(R.id.layout_root));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		EditText newNameEdit = (EditText) layout.findViewById(R.id.title);
		newNameEdit.setHint(R.string.hint_new_title);
		Note row = notes.get(toNoteIndex(selectedPosition));
		String message = getResources().getString(R.string.rename) + " '"
				+ row.title + "'?";

		builder.setView(layout);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.okay, new RenameNoteListener(this, newNameEdit));
		builder.setNegativeButton(R.string.cancel, new RenameNoteCancelListener(this));

		AlertDialog dialog = builder.show();
		newNameEdit = (EditText) layout.findViewById(R.id.title);
		newNameEdit.setOnFocusChangeListener(new RenameNoteFocusListener(this, dialog));
	}
	
	final void confirmDuplicate() {
		Builder builder = new AlertDialog.Builder(this);
		Resources res = getResources();
		Note row = notes.get(toNoteIndex(selectedPosition));

		String message = res.getString(R.string.duplicate) + " '" + row.title
				+ "'?";

		builder.setMessage(message);

		builder.setPositiveButton(R.string.yes, new DuplicateNoteListener(this));
		builder.setNegativeButton(R.string.no, new DuplicateNoteCancelListener(this));
		builder.show();
	}
	
	/**
	 * Shows the note's folder first and then its created, modified and accessed times. The
	 * accessed line is shortened here with shortenDate against the current time. The other two
	 * lines come from Note helpers.
	 */
	final void showNoteInfo() {
		Builder builder = new AlertDialog.Builder(this);
		Note mCurrentNote = notes.get(toNoteIndex(selectedPosition));
		String info = mCurrentNote.folder + "\n\n";

		info += getResources().getString(R.string.created) + ":\t"
				+ mCurrentNote.formatCreated() + "\n";
		info += getResources().getString(R.string.modified) + ":\t"
				+ mCurrentNote.formatModified() + "\n";

		info += getResources().getString(R.string.accessed) + ":\t";
		String formatAccessed = mCurrentNote.activity.dateFormat
				.format(mCurrentNote.accessed);
		String dateNow = mCurrentNote.activity.dateFormat.format(System
				.currentTimeMillis());
		info += shortenDate(dateNow, formatAccessed) + "\n";

		builder.setTitle(mCurrentNote.title);
		builder.setMessage(info);
		builder.setPositiveButton(R.string.close, new NoteInfoCloseListener(this));

		builder.show();
	}
	
	/**
	 * A plain system toast, centered on the screen.
	 */
	final void showInvalidPassword()
	{
		Toast toast = Toast.makeText(this, R.string.invalid_password,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	/**
	 * Same stripped password layout as promptPasswordForOpen, but the listener receives no
	 * position. Cancel does nothing.
	 */
	final void promptPasswordForMenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.password,
				(ViewGroup) findViewById(R.id.layout_root));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

		TextView oldPasswordLabelEdit = (TextView) layout
				.findViewById(R.id.toldpassword);
		EditText oldPasswordEdit = (EditText) layout
				.findViewById(R.id.oldpassword);
		EditText confirmPEdit = (EditText) layout.findViewById(R.id.confirm);
		TextView pLabelEdit = (TextView) layout.findViewById(R.id.tpassword);

		oldPasswordLabelEdit.setVisibility(View.GONE);
		oldPasswordEdit.setVisibility(View.GONE);
		confirmPEdit.setVisibility(View.GONE);
		pLabelEdit.setVisibility(View.GONE);

		builder.setMessage(R.string.enter_password);
		builder.setPositiveButton(R.string.okay, new NoteMenuPasswordListener(this, layout));
		builder.setNegativeButton(R.string.cancel, new EmptyClickListener(this));
		AlertDialog dialog = builder.show();

		EditText inputEdit = (EditText) layout.findViewById(R.id.password);
		inputEdit.setOnFocusChangeListener(new NoteMenuPasswordFocusListener(this,
				dialog));
	}

	/**
	 * Requests 12 and 13 return a gallery pick in "RESULT_GALLERY_SEL": 12 applies it to the
	 * selected folder and 13 sets the default style. Requests 10 and 11 return a PDF path in
	 * "path": 10 opens the PDF and 11 emails it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 12) {		
			// Checks the index against the current folder list before using it.
			if (resultCode == RESULT_OK && folders.size() > selectedPosition) {
				Bundle bundle = data.getExtras();
				int nSel = bundle.getInt("RESULT_GALLERY_SEL");
				// Picking the style the folder already has writes nothing.
				if (nSel == folders.get(selectedPosition).iconIndex)
					return;
				
				// Android delivers this result before onResume, and the store may still be closed
				// from onPause, so it is reopened here.
				ensureDatabase();

				Folder entry = folders.get(selectedPosition);			
				database.updateFolderStyle(entry.folderId, nSel);

				// Only redraws the grid. onResume's reloadItems then reads the updated style from
				// the store.
				refreshAdapter();
			}
		}	
		else if (requestCode == 13) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				int nSel = bundle.getInt("RESULT_GALLERY_SEL");
				folderStyle = nSel;
			}
		} else if (requestCode == 10
				|| requestCode == 11) {
			// RESULT_FIRST_USER reports a failed export, RESULT_CANCELED reports an empty note,
			// and any other result counts as success.
			if (resultCode == RESULT_FIRST_USER)
				showRearrangeToast(R.drawable.pdf, R.string.export_failed);
			else if (resultCode != RESULT_CANCELED) {
				if (requestCode == 10) {
					showRearrangeToast(R.drawable.pdf, R.string.export_done);
					try {
						Bundle bundle = data.getExtras();
						if (bundle != null) {					
							String pdfpath = bundle.getString("path");
							if (pdfpath != null && pdfpath.length() > 0) {
								Uri uri = Uri.parse("file://" + pdfpath);
								Intent target = new Intent(Intent.ACTION_VIEW);
								target.setDataAndType(uri,"application/pdf");
								target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(target);
								
							}
						}
					} catch (ActivityNotFoundException e) {
					}
				} else if (requestCode == 11) {
					try {
						Bundle bundle = data.getExtras();
						if (bundle != null) {					
							String pdfpath = bundle.getString("path");
							if (pdfpath != null && pdfpath.length() > 0) {
								SharedPreferences prefs = PreferenceManager
										.getDefaultSharedPreferences(this);
								String recipient = prefs.getString("email_recipient","");
								// The subject is the fixed word "pdf", and the file is attached as
								// EXTRA_STREAM.
								String subject = "pdf";

								final Intent emailIntent = new Intent(
										android.content.Intent.ACTION_SEND);
								emailIntent.setType("application/*");
								emailIntent
										.putExtra(
												android.content.Intent.EXTRA_EMAIL,
												new String[] { recipient });
								emailIntent
										.putExtra(
												android.content.Intent.EXTRA_SUBJECT,
												subject);

								emailIntent.putExtra(Intent.EXTRA_STREAM,
										Uri.parse("file://" + pdfpath));

								emailIntent
										.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								this.startActivity(Intent.createChooser(
										emailIntent,
										this.getResources().getString(
												R.string.export)));
							}
						}
					} catch (ActivityNotFoundException e) {
					}
				}
			} else
				showRearrangeToast(R.drawable.pdf, R.string.empty_note);
		}
	}

	@Override
	public void onBackPressed() {
		// Checks three cases in order. A pending move or merge is cancelled first. Otherwise,
		// outside search, the method pops one folder level and reloads. Only when the path stack
		// is already at the top does the default back action run.
		if (pendingMove >= 0) {
			pendingMove = -1;
			showTextToast(this.getResources().getString(R.string.merge_move_cancelled));
		} else if (!isSearchIntent()
				&& ((xWriterApplication) getApplication()).pathStack
						.popPath() != null) {
			directoryView.setText(((xWriterApplication) getApplication()).pathStack
					.getCurrentPath());
			reloadItems();
			refreshAdapter();
		} else
			super.onBackPressed();
	}

	/**
	 * Dispatches taps on the action bar buttons by view id.
	 */
	public void onClickActionBar(View target) {
		if (target.getId() == R.id.ab_new_folder) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.add_note,
					(ViewGroup) findViewById(R.id.layout_root));

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			EditText titleEdit = (EditText) layout.findViewById(R.id.title);
			builder.setView(layout);
			builder.setTitle(R.string.new_folder);

			builder.setPositiveButton(R.string.create, new NewFolderDialogListener(this, titleEdit));
			builder.setNegativeButton(R.string.cancel, new NewFolderCancelListener(this));

			AlertDialog dialog = builder.show();

			titleEdit = (EditText) layout.findViewById(R.id.title);
			titleEdit.setOnFocusChangeListener(new NewFolderFocusListener(this,dialog));

		} else if (target.getId() == R.id.ab_new_note) {
			if (isFreeVersion()) {
				// The free package allows creating a note only while the store holds fewer than 3
				// notes.
				if (database.countNotes() >= 3) {
					showDefaultToast(R.string.purchase_limited_note);
				} else
					showAddNoteDialog();
			} else {
				showAddNoteDialog();
			}
		} else if (target.getId() == R.id.ab_thumbview) {		
			// Toggling the view cancels any pending move, swaps the button icon and rebuilds the
			// adapter.
			pendingMove = -1;
			if (viewMode == 0) {
				viewMode = 1;
				((ImageButton)findViewById(R.id.ab_thumbview)).setImageResource(R.drawable.bar_thumb);
			}
			else {
				viewMode = 0;
				((ImageButton)findViewById(R.id.ab_thumbview)).setImageResource(R.drawable.gd_action_bar_list);
			}
			applyLayoutMode();
		} else if (target.getId() == R.id.ab_pdf_folder) {
			Intent intent = new Intent(this, BrowserActivity.class);
			startActivity(intent);
		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A VIEW intent whose URI ends in a numeric id opens that note directly and finishes this
		// activity. finish does not return early, so the setup below still runs. A non-numeric
		// last segment makes parseInt throw.
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
	    String action = intent.getAction();

	    if (Intent.ACTION_VIEW.equals(action)) {
	    	Uri uri = intent.getData();
	        if (uri != null) {
	        	String segment = uri.getLastPathSegment();
	        	if (segment != null) {
	        	
		     	   long rowId = Integer.parseInt(segment);
		     	   Intent mIntent = new Intent(this, NoteActivity.class);      	   
		     	   mIntent.putExtra("rowId", rowId);
		     	   startActivity(mIntent);
		     	   finish();
	        	}
	        }
	    }
	    setContentView(R.layout.main);

		// mkdir creates one level only. The subfolders are attempted only when the root exists or
		// could be created.
		rootPath = Environment.getExternalStorageDirectory() + File.separator
				+ "xWriter";
		pdfPath = rootPath + File.separator + "pdf";
		txtPath = rootPath + File.separator + "txt";
		tempPath = rootPath + File.separator + ".temp";

		if (StorageUtils.isExternalStorageMounted()) {

			File filePath = new File(rootPath);
			if (!filePath.exists())
				filePath.mkdir();

			if (filePath.exists()) {

				filePath = new File(pdfPath);
				if (!filePath.exists())
					filePath.mkdir();

				filePath = new File(txtPath);
				if (!filePath.exists())
					filePath.mkdir();
				
				filePath = new File(tempPath);
				if (!filePath.exists())
					filePath.mkdir();
			}

		}

		// Search-mode instances keep the field defaults, and onPause does not save them either.
		if (!isSearchIntent()) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			viewMode = prefs.getInt("ViewMode", viewMode);
			sortOrder = prefs.getInt("OrderBy", sortOrder);
			folderStyle = prefs.getInt("DefFolderStyle", folderStyle);
		}

		final Resources appRes = getResources();

		if (!isSearchIntent()) {
			// Item ids 0 to 3 passed here are the values FolderMenuListener receives.
			folderMenu = new ItemDialog(this, 2);
			folderMenu.addDrawableItem(appRes,R.string.delete_folder,					appRes.getDrawable(R.drawable.gd_action_bar_trashcan)
					.mutate(), 0);		
			folderMenu.addDrawableItem(appRes, R.string.rename_folder, appRes.getDrawable(R.drawable.rename), 1);
			folderMenu.addDrawableItem(appRes, R.string.folder_style, appRes.getDrawable(R.drawable.gd_action_bar_slideshow), 2);
			folderMenu.addDrawableItem(appRes, R.string.default_folder_style,					appRes.getDrawable(R.drawable.gd_action_bar_slideshow),
					3);

			folderMenu.setSelectionListener(new FolderMenuListener(this));
		}
	
		// Note menu items use ids 0 to 8, with the export entries added as text items.
		noteMenu = new ItemDialog(this, 1);
		noteMenu.addDrawableItem(appRes, R.string.delete, appRes.getDrawable(R.drawable.gd_action_bar_trashcan).mutate(), 0);
		noteMenu.addDrawableItem(appRes, R.string.rename, appRes.getDrawable(R.drawable.rename), 1);
		noteMenu.addDrawableItem(appRes, R.string.duplicate, appRes.getDrawable(R.drawable.duplicate), 2);
		noteMenu.addDrawableItem(appRes, R.string.move_merge, appRes.getDrawable(R.drawable.merge), 3);

		noteMenu.addDrawableItem(appRes, R.string.info, appRes.getDrawable(
						R.drawable.gd_action_bar_info),
				4);
		noteMenu.addTextItem(appRes, R.string.save_txt, R.drawable.txt, 5);
		noteMenu.addTextItem(appRes, R.string.save_pdf, R.drawable.pdf, 6);
		noteMenu.addTextItem(appRes, R.string.export_txt, R.drawable.text, 7);
		noteMenu.addTextItem(appRes, R.string.export_pdf, R.drawable.pdf, 8);

		 
		noteMenu.setSelectionListener(new NoteMenuListener(this));

		createdButton = (Button) findViewById(R.id.created);
		modifiedButton = (Button) findViewById(R.id.modified);
		accessedButton = (Button) findViewById(R.id.accessed);

		createdButton.setOnClickListener(new CreatedTabListener(this));
		modifiedButton.setOnClickListener(new ModifiedTabListener(this));
		accessedButton.setOnClickListener(new AccessedTabListener(this));
								
		// Brings the tab selection in line with the sortOrder just loaded from preferences.
		setSortTab(sortOrder);
		
		directoryView = (TextView) findViewById(R.id.directory);
		directoryView.setText(((xWriterApplication) getApplication()).pathStack
				.getCurrentPath());
		
		// In search mode the header shows the query, a label and the searched path, and the four
		// action buttons are hidden.
		if (isSearchIntent())
		{
			String query = getIntent().getStringExtra(SearchManager.QUERY);
			String strPath = ((xWriterApplication) getApplication()).pathStack.getCurrentPath();		
			strPath = query + " - " + getResources().getString(R.string.search_result) + strPath;
			directoryView.setText(strPath);
			
			findViewById(R.id.ab_new_folder).setVisibility(View.GONE);
			findViewById(R.id.ab_new_note).setVisibility(View.GONE);
			findViewById(R.id.ab_thumbview).setVisibility(View.GONE);
			findViewById(R.id.ab_pdf_folder).setVisibility(View.GONE);
		}

		// Item clicks and long clicks are handled by listener classes that read this activity's
		// lists and positions.
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setClickable(true);
		gridView.setOnItemClickListener(new NoteListItemClickListener(this));
		gridView.setOnItemLongClickListener(new NoteLongClickListener(this));

		// Only the layout is set up here. The items are loaded in onResume.
		applyLayoutMode();
	}

	/**
	 * Ids 1 and 2 map to the note and folder menus, each built with an empty title.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 1:
			dialog = noteMenu.createDialog("");
			break;
		case 2:
			dialog = folderMenu.createDialog("");
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Menu.FIRST starts a search, FIRST + 1 opens settings and FIRST + 2 shows the help layout in
	 * a dialog.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST: {
			onSearchRequested();
			return true;
		}
		case Menu.FIRST + 1:
				Intent intent = new Intent(this, SettingsActivity.class);
				startActivity(intent);
			return true;
		case Menu.FIRST + 2: {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.help,
					(ViewGroup) findViewById(R.id.layout_root));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			builder.setTitle(R.string.help);
			builder.setPositiveButton(R.string.close, new EmptyClickListener(this));
			builder.show();

			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		// Clears any pending move, so it does not survive leaving the screen.
		pendingMove = -1;

		if (!isSearchIntent()) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();

			editor.putInt("ViewMode", viewMode);
			editor.putInt("OrderBy", sortOrder);
			editor.putInt("DefFolderStyle", folderStyle);
			editor.commit();
		}

		// Closes and nulls the shared store. Code that runs before the next ensureDatabase must
		// not use database.
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/**
	 * Returning false in search mode shows no menu. Otherwise the menu is cleared and rebuilt each
	 * time it is prepared.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (isSearchIntent())
			return false;

		menu.clear();

		
		if (!isSearchIntent()) {
			menu.add(0, Menu.FIRST, 0, R.string.search).setIcon(
					R.drawable.gd_action_bar_search);
			menu.add(0, Menu.FIRST + 1, 0, R.string.settings).setIcon(
					R.drawable.gd_action_bar_settings);
			menu.add(0, Menu.FIRST + 2, 0, R.string.help).setIcon(
					R.drawable.gd_action_bar_help);
		}

		return true;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();

		{
			// Reopens the store if needed and reloads the lists. This runs every time the screen
			// returns, for example after NoteActivity edits a note.
			ensureDatabase();
			reloadItems();
			refreshAdapter();
		}
	}

	/**
	 * Search is refused inside search results. Otherwise the store's folder filter is set to the
	 * current path before the search starts.
	 */
	@Override
	public boolean onSearchRequested() {
		if (isSearchIntent())
			return false;
		else {
			String strPath = ((xWriterApplication) getApplication()).pathStack
					.getCurrentPath();
			database.setFolderFilter(strPath);
			return super.onSearchRequested();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
