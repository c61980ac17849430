/*
 * Closes the dialog on any button click.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Dialog button listener that dismisses the dialog.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener 
{
  final NoteActivity activity;
  
  DismissDialogListener(NoteActivity activity) 
	{
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) 
	{
		// The value of which is not checked, so positive, negative and neutral buttons all just
		// dismiss.
		dialog.dismiss();
	}
}
