/*
 * When the note-menu password field gains focus, sets the dialog's window to always show the soft
 * keyboard; losing focus changes nothing.
 */
package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

final class NoteMenuPasswordFocusListener implements View.OnFocusChangeListener
{
	final xWriterActivity activity;

	/**
	 * The window whose soft-input mode is changed; it must belong to the dialog that holds the
	 * field.
	 */
	private final AlertDialog dialog;

	NoteMenuPasswordFocusListener(xWriterActivity xwa, AlertDialog dialog)
	{
		this.activity = xwa;
		this.dialog = dialog;
	}

	public final void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
			this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
