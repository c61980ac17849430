/*
 * When the layout dialog is cancelled, re-applies only the activity's current page layout to the
 * note; the typeface is left as it is.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Page refresh "cancel" listener object.
 */
final class LayoutDialogCancelListener implements DialogInterface.OnCancelListener 
{
  final NoteActivity activity;
  
  LayoutDialogCancelListener(NoteActivity activity) 
	{
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) 
	{
		activity.refreshPageLayout();
  }
}
