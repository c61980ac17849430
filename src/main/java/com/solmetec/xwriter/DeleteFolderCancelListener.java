/*
 * Dialog click handler with an empty body, so pressing its button changes no data and leaves the
 * folder list as it was.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class DeleteFolderCancelListener implements DialogInterface.OnClickListener {
   final xWriterActivity activity;

   DeleteFolderCancelListener(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }

}
