/*
 * Handles the confirm button of the duplicate-note dialog: it copies the selected note in the
 * static database, then reloads the items and refreshes the adapter.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class DuplicateNoteListener implements DialogInterface.OnClickListener {
	final xWriterActivity activity;

	DuplicateNoteListener(xWriterActivity xwriterActivity) {
		activity = xwriterActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// toNoteIndex maps the grid position to an index in notes, so selectedPosition must still
		// hold the long-pressed item.
		xWriterActivity.database.duplicateNote(activity.notes.get(activity.toNoteIndex(activity.selectedPosition)).noteId);
		activity.reloadItems();
		activity.refreshAdapter();
	}

}
