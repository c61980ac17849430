package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * Reads the title field from the dialog's root view and shows a toast if it is empty after
 * trimming. Otherwise it inserts a note with that title under the current path and opens it by its
 * new row id.
 */
final class NewNoteDialogListener implements DialogInterface.OnClickListener {
   final xWriterActivity activity;

   private final View rootView;

   NewNoteDialogListener(xWriterActivity xwriterActivity, View view) {
      activity = xwriterActivity;
      rootView = view;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      String title = ((EditText)rootView.findViewById(R.id.title)).getText().toString()
            .trim();
      if (title.length() == 0)
         activity.showIconToast(R.drawable.gd_action_bar_add, R.string.prompt_valid_name);
      else {
         String path = ((xWriterApplication)activity.getApplication()).pathStack.getCurrentPath();
         // The returned row id goes straight to openNote; the in-memory notes list is not updated
         // here.
         long rowId = xWriterActivity.database.insertNote(title, path);
         activity.openNote(rowId);
      }
   }

}
