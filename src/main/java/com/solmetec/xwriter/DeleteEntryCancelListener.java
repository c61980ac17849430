package com.solmetec.xwriter;

import android.content.DialogInterface;

final class DeleteEntryCancelListener implements DialogInterface.OnClickListener {
   final xWriterActivity activity;

   DeleteEntryCancelListener(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }

}
