/*
 * Dialog click handler that does nothing when pressed, leaving the note in its current folder.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class MoveNoteCancelListener implements DialogInterface.OnClickListener {
	final xWriterActivity activity;

	MoveNoteCancelListener(xWriterActivity xwriterActivity) {
		activity = xwriterActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
