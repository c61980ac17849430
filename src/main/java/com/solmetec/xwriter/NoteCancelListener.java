package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Page refresh "cancel" listener object.
 */
final class NoteCancelListener implements DialogInterface.OnCancelListener 
{
  final NoteActivity activity;
  
  NoteCancelListener(NoteActivity activity) 
	{
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) 
	{
		activity.refreshPageLayout();
  }
}
