/*
 * Handles OK in the password prompt of the note menu: hashes the typed text with md5Base64 and
 * compares it with the selected note's stored hash.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

final class NoteMenuPasswordListener implements DialogInterface.OnClickListener
{
	final xWriterActivity activity;

	private final View view;

	NoteMenuPasswordListener(xWriterActivity xwa, View v)
	{
		this.activity = xwa;
		this.view = v;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// The note is looked up through selectedPosition, so the long-pressed position must still
		// be current.
		Note note = this.activity.notes.get(this.activity.toNoteIndex(this.activity.selectedPosition));
		String password = ((EditText)this.view.findViewById(R.id.password)).getText().toString();

		// A mismatch shows the invalid-password message, and nothing else happens.
		if (!NoteActivity.md5Base64(password).contentEquals(note.password))
			this.activity.showInvalidPassword();
		else
		{
			// The plain password is stored before dialog 1 is shown, so anything that dialog
			// starts can read it.
			this.activity.notePassword = password;
			this.activity.showDialog(1);
		}
	}
}
