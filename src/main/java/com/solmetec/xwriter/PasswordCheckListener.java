/*
 * Checks a typed password against the note's stored value by hashing it with
 * NoteActivity.md5Base64 and comparing the two strings. A match opens the note by its id; any
 * mismatch calls showInvalidPassword.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

final class PasswordCheckListener implements DialogInterface.OnClickListener {
	final xWriterActivity activity;
	/**
	 * Adapter position, converted to a notes index with toNoteIndex when the button is pressed.
	 */
	private final int position;
	private final View dialogView;

	PasswordCheckListener(xWriterActivity xwriterActivity, int i,
			View view) {
		activity = xwriterActivity;
		position = i;
		dialogView = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	   Note note = activity.notes.get(activity.toNoteIndex(position));
		if (!NoteActivity.md5Base64(((EditText) dialogView.findViewById(R.id.password)).getText().toString())
				.contentEquals(note.password))
			activity.showInvalidPassword();
		else
		   activity.openNote(note.noteId);
	}

}
