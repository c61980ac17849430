/*
 * Handles the cancel button of the duplicate-note dialog; its handler does nothing, so the button
 * only closes the dialog.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class DuplicateNoteCancelListener implements DialogInterface.OnClickListener {
	final xWriterActivity activity;

	DuplicateNoteCancelListener(xWriterActivity xwriterActivity) {
		activity = xwriterActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
