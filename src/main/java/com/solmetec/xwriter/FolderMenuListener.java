/*
 * Dispatches a folder context-menu choice by its index in the menu.
 */
package com.solmetec.xwriter;

import android.content.Intent;

/**
 * Choices 0 and 1 open the delete-confirm and rename dialogs for the long-pressed folder; 2 and 3
 * both launch FolderGallery with request codes 12 and 13, so the activity's result handler can
 * tell them apart.
 */
final class FolderMenuListener implements SelectionListener {
   final xWriterActivity activity;

   FolderMenuListener(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final void onItemSelected(int which) {
      switch (which) {
      case 0:
         // A negative selectedPosition would fail the folders lookup in the dialog, so the dialog
         // is skipped.
         if (activity.selectedPosition >= 0) {
            activity.confirmDeleteFolder();
         }
         break;

      case 1:
         if (activity.selectedPosition >= 0) {
            activity.renameFolderDialog();
         }
         break;

      case 2: {
         Intent intent = new Intent(activity, FolderGallery.class);
         activity.startActivityForResult(intent, 12);
         break;
      }

      case 3: {
         Intent intent = new Intent(activity, FolderGallery.class);
         activity.startActivityForResult(intent, 13);
         break;
      }

      }
   }
}
