/*
 * Validates a typed folder name and, if it passes, creates the folder under the current path in
 * the database and adds it to the activity's list. Checks run in order: empty, contains '/',
 * longer than 60 characters, then already exists; each failure shows a toast and stops. The stored
 * name is a full path ending in '/'.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;

final class NewFolderDialogListener implements DialogInterface.OnClickListener {
   final xWriterActivity activity;

   private final EditText nameField;

   NewFolderDialogListener(xWriterActivity xwriterActivity, EditText editText) {
      activity = xwriterActivity;
      nameField = editText;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Trimmed first, so a name made only of spaces counts as empty.
      String name = nameField.getText().toString().trim();

      if (name.length() == 0)
         activity.showIconToast(R.drawable.gd_action_bar_add, R.string.prompt_valid_name);
      else if (name.indexOf("/") != -1)
         activity.showIconToast(R.drawable.gd_action_bar_add, R.string.prompt_valid_name);
      else if (name.length() > 60) {
         activity.showIconToast(R.drawable.gd_action_bar_add, R.string.folder_name_too_long);
      } else {
         // Example: with the current path followed by the typed name "Work", the result is that
         // path plus "Work/"; the duplicate check uses this full path.
         name = ((xWriterApplication)activity.getApplication()).pathStack.getCurrentPath() + name + "/";
         if (xWriterActivity.database.folderExists(name))
            activity.showIconToast(R.drawable.gd_action_bar_add, R.string.folder_name_already_exists);
         else {
            // The new row is read back so the Folder object holds the values the database stored;
            // column 2 is skipped and folderStyle is passed in directly.
            long rowId = xWriterActivity.database.insertFolder(name, activity.folderStyle);
            Cursor cursor = xWriterActivity.database.queryFolder(rowId);
            String n = cursor.getString(1);
            String s = cursor.getString(3);
            long l1 = cursor.getLong(4);
            long l2 = cursor.getLong(5);
            long l3 = cursor.getLong(6);
            // Closed before the Folder is built, since only the values already copied out are used
            // after this.
            cursor.close();
            Folder folder = new Folder(activity, rowId, n, activity.folderStyle, s, l1, l2, l3);
            activity.folders.add(folder);
            // Sorting after the add places the new folder in list order before the adapter
            // redraws.
            activity.sortItems();
            activity.refreshAdapter();
         }
      }
   }

}
