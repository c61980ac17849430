/*
 * Dialog click handler with an empty body, so no notes are merged and nothing in the activity
 * changes.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class MergeNotesCancelListener implements DialogInterface.OnClickListener {
	final xWriterActivity activity;

	MergeNotesCancelListener(xWriterActivity xwriterActivity) {
		activity = xwriterActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
