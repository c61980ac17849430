package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * On confirm, passes the note's id and the target folder's name to database.moveNote, then reloads
 * items from the database and redraws.
 */
final class MoveNoteListener implements DialogInterface.OnClickListener {
	final xWriterActivity activity;

	/**
	 * notePosition is an adapter position mapped through toNoteIndex; folderPosition indexes
	 * folders directly because folders come first in the list.
	 */
	private final int notePosition;
	private final int folderPosition;

	MoveNoteListener(xWriterActivity xwriterActivity, int i, int j) {
		activity = xwriterActivity;
		notePosition = i;
		folderPosition = j;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	      xWriterActivity.database.moveNote(activity.notes.get(activity.toNoteIndex(notePosition)).noteId, activity.folders
				.get(folderPosition).name);
		activity.reloadItems();
		activity.refreshAdapter();
	}

}
