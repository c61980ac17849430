/*
 * When the watched view gains focus, sets the dialog window to SOFT_INPUT_STATE_ALWAYS_VISIBLE so
 * the keyboard stays up; losing focus does nothing.
 */
package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

final class RenameNoteFocusListener implements View.OnFocusChangeListener {
	final xWriterActivity activity;

	private final AlertDialog dialog;

	RenameNoteFocusListener(xWriterActivity xwriterActivity, AlertDialog alertdialog) {
		activity = xwriterActivity;
		dialog = alertdialog;
	}

	@Override
	public final void onFocusChange(View arg0, boolean hasfocus) {
		if (hasfocus)
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

}
