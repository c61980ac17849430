/*
 * Dialog click handler with an empty body, so the note keeps its title and the list is not
 * reloaded.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class RenameNoteCancelListener implements DialogInterface.OnClickListener {
   final xWriterActivity activity;

   RenameNoteCancelListener(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }

}
