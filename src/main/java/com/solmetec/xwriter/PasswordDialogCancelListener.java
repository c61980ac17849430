/*
 * Dialog click handler with an empty body, so dismissing the password prompt opens nothing.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class PasswordDialogCancelListener implements DialogInterface.OnClickListener {
	final xWriterActivity activity;

	PasswordDialogCancelListener(xWriterActivity xwriterActivity) {
		activity = xwriterActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
