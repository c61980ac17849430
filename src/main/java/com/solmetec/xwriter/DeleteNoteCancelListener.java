/*
 * Dialog click handler that does nothing when pressed, so no note is deleted and the notes list
 * stays unchanged.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class DeleteNoteCancelListener implements DialogInterface.OnClickListener {
   final xWriterActivity activity;

   DeleteNoteCancelListener(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }

}
