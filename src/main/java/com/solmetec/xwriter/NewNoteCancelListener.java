/*
 * Dialog click handler with an empty body, so no note is created and the typed title is discarded.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class NewNoteCancelListener implements DialogInterface.OnClickListener {
   final xWriterActivity activity;

   NewNoteCancelListener(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }

}
