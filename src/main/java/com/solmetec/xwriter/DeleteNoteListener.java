package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * On confirm, deletes the selected note from the database by its noteId, then removes it from the
 * in-memory notes list and redraws the adapter.
 */
final class DeleteNoteListener implements DialogInterface.OnClickListener {
   final xWriterActivity activity;

   DeleteNoteListener(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Adapter positions list folders before notes, so toNoteIndex turns selectedPosition into an
      // index into notes.
      Note note = activity.notes.get(activity.toNoteIndex(activity.selectedPosition));
      xWriterActivity.database.deleteNote(note.noteId);
      activity.notes.remove(activity.toNoteIndex(activity.selectedPosition));
      activity.refreshAdapter();
   }
}
