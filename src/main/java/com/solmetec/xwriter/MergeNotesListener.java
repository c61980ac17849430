package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * On confirm, passes the two notes' ids to database.appendNoteContent (first, then second), then
 * reloads items from the database and redraws.
 */
final class MergeNotesListener implements DialogInterface.OnClickListener {
	final xWriterActivity activity;

	/**
	 * Both are adapter positions, not note indexes, and are converted by toNoteIndex only at click
	 * time, so the list must still hold the same items then.
	 */
	private final int firstPosition;
	private final int secondPosition;

	MergeNotesListener(xWriterActivity xwriterActivity, int i, int j) {
		activity = xwriterActivity;
		firstPosition = i;
		secondPosition = j;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		xWriterActivity.database.appendNoteContent(activity.notes.get(activity.toNoteIndex(firstPosition)).noteId, activity.notes
				.get(activity.toNoteIndex(secondPosition)).noteId);
		activity.reloadItems();
		activity.refreshAdapter();
	}

}
