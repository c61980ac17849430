/*
 * Validates a new folder name with the same checks as folder creation: non-empty after trim, no
 * '/', at most 60 characters, and no existing folder at the resulting path. If all pass, it
 * renames the selected folder in the database. It then reloads items from the database instead of
 * editing the list in place.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.widget.EditText;

final class RenameFolderListener implements DialogInterface.OnClickListener {
   final xWriterActivity activity;

   private final EditText nameField;

   RenameFolderListener(xWriterActivity xwriterActivity, EditText editText) {
      activity = xwriterActivity;
      nameField = editText;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      String name = nameField.getText().toString().trim();

      if (name.length() == 0)
         activity.showIconToast(R.drawable.gd_action_bar_add, R.string.prompt_valid_name);
      else if (name.indexOf("/") != -1)
         activity.showIconToast(R.drawable.gd_action_bar_add, R.string.prompt_valid_name);
      else if (name.length() > 60) {
         activity.showIconToast(R.drawable.gd_action_bar_add, R.string.folder_name_too_long);
      } else {
         // Example: typing "Ideas" gives the current path plus "Ideas/", and the existence check
         // uses this full path.
         String newName = ((xWriterApplication)activity.getApplication()).pathStack.getCurrentPath() + name + "/";
         if (xWriterActivity.database.folderExists(newName))
            activity.showIconToast(R.drawable.gd_action_bar_add, R.string.folder_name_already_exists);
         else {
            // selectedPosition indexes folders directly because folders occupy the first list
            // positions.
            Folder folder = activity.folders.get(activity.selectedPosition);
            xWriterActivity.database.renameFolder(folder.name, newName);
            activity.reloadItems();
            activity.refreshAdapter();
         }
      }
   }
}
