/*
 * Handles the close button of the note info dialog; its handler is empty, so pressing it only
 * closes the dialog.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class NoteInfoCloseListener implements DialogInterface.OnClickListener {
	final xWriterActivity activity;

	NoteInfoCloseListener(xWriterActivity xwriterActivity) {
		activity = xwriterActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
