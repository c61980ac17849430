/*
 * When the font dialog is cancelled, re-applies the activity's current page layout and then its
 * typeface to the note pages.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Page refresh "cancel and reset" listener object.
 */
final class FontDialogCancelListener implements DialogInterface.OnCancelListener 
{
  final NoteActivity activity;
  
  FontDialogCancelListener(NoteActivity activity) 
	{
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) 
	{
		// Layout comes first, as on page activation, then the typeface.
		activity.refreshPageLayout();
		activity.refreshTypeface();
  }
}
