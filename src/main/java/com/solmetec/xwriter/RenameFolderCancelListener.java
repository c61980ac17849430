/*
 * Dialog click handler that does nothing when pressed, so the selected folder keeps its current
 * name.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class RenameFolderCancelListener implements DialogInterface.OnClickListener {
   final xWriterActivity activity;

   RenameFolderCancelListener(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }

}
