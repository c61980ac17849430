package com.solmetec.xwriter;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles taps on the combined list, where positions below folders.size() are folders and the rest
 * are notes. If a move or merge is pending (pendingMove >= 0), the tap picks its target: the same
 * item cancels, a folder confirms a move, and another note confirms a merge; pendingMove is reset
 * to -1 in every branch. Otherwise, tapping a folder enters it, and tapping a note opens it,
 * asking for a password first when the note has one.
 */
final class NoteListItemClickListener implements AdapterView.OnItemClickListener {
   final xWriterActivity activity;

   NoteListItemClickListener(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view,
         int position, long id) {
      // Boundary between folder and note positions; for example, with 3 folders, positions 0 to 2
      // are folders and position 3 is the first note.
      int nFolders = activity.folders.size();
      if (activity.pendingMove >= 0) {
         // Tapping the item that started the pending operation cancels it with a toast instead of
         // moving or merging it onto itself.
         if (position == activity.pendingMove) {
            activity.pendingMove = -1;
            String txt = activity.getResources().getString(R.string.same_note)+ "\n"
                  + activity.getResources().getString(R.string.merge_cancelled);
            activity.showTextToast(txt);
         } else if (position < nFolders) {
            activity.confirmMove(activity.pendingMove, position);
            activity.pendingMove = -1;
         } else {
            activity.confirmMerge(activity.pendingMove, position);
            activity.pendingMove = -1;
         }
      } else {
         // Normalizes any negative pendingMove to -1.
         activity.pendingMove = -1;
         if (position < nFolders) {
            // Folder names are stored as full paths ending in '/', so setting one as the current
            // path enters that folder.
            String name = activity.folders.get(position).name;
            ((xWriterApplication)activity.getApplication()).pathStack.setCurrentPath(name);
            activity.directoryView.setText(((xWriterApplication)activity.getApplication()).pathStack.getCurrentPath());
            // A reload is needed because folders and notes still hold the previous path's items.
            activity.reloadItems();
            activity.refreshAdapter();
         } else {
            if (activity.notes.get(activity.toNoteIndex(position)).password!=null && activity.notes.get(activity.toNoteIndex(position)).password.length()>0)
               activity.promptPasswordForOpen(position);
            else
               activity.openNote(activity.notes.get(activity.toNoteIndex(position)).noteId);
         }
      }
   }

}
