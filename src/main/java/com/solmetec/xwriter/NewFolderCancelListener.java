/*
 * Dialog click handler with an empty body, so no folder is created and the typed name is
 * discarded.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class NewFolderCancelListener implements DialogInterface.OnClickListener {
   final xWriterActivity activity;

   NewFolderCancelListener(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }

}
