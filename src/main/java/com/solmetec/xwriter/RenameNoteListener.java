/*
 * Renames the selected note: an empty trimmed title shows a toast, otherwise the title is updated
 * in the database by note id and items are reloaded and redrawn.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.widget.EditText;

final class RenameNoteListener implements DialogInterface.OnClickListener {
   final xWriterActivity activity;
   private final EditText nameField;

   RenameNoteListener(xWriterActivity xwriterActivity, EditText editText) {
      activity = xwriterActivity;
      nameField = editText;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      String name = nameField.getText().toString().trim();

      // Only emptiness is checked here; unlike folder names, titles have no length, '/' or
      // duplicate checks.
      if (name.length() == 0)
         activity.showIconToast(R.drawable.rename, R.string.prompt_valid_name);
      else {
         xWriterActivity.database.updateNoteTitle(activity.notes
               .get(activity.toNoteIndex(activity.selectedPosition)).noteId, name);
         activity.reloadItems();
         activity.refreshAdapter();
      }
   }

}
