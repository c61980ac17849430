package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * On confirm, deletes the folder at the activity's selectedPosition from the database by its name,
 * then removes the same entry from the in-memory folders list and redraws the adapter.
 */
final class DeleteFolderListener implements DialogInterface.OnClickListener {
   final xWriterActivity activity;

   DeleteFolderListener(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Folder folder = activity.folders.get(activity.selectedPosition);
      xWriterActivity.database.deleteFolder(folder.name);
      // Removal comes after the database call because the same selectedPosition is used for both,
      // and it must still point at that folder.
      activity.folders.remove(activity.selectedPosition);
      activity.refreshAdapter();
   }

}
