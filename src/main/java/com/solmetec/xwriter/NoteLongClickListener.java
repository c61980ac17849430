package com.solmetec.xwriter;

import android.view.View;
import android.widget.AdapterView;

/**
 * On a long press, records the position as selectedPosition and clears notePassword and any
 * pending move, then shows dialog 2 for a folder, a password prompt for a protected note, or
 * dialog 1 otherwise.
 */
final class NoteLongClickListener implements AdapterView.OnItemLongClickListener {
   final xWriterActivity activity;

   NoteLongClickListener(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final boolean onItemLongClick(AdapterView<?> parent, View view,
         int position, long id) {
      activity.selectedPosition = position;
      activity.notePassword = "";
      activity.pendingMove = -1;
      if (position < activity.folders.size())
         activity.showDialog(2);
      else if (activity.notes.get(activity.toNoteIndex(position)).password!=null && activity.notes.get(activity.toNoteIndex(position)).password.length()>0)
         activity.promptPasswordForMenu();
      else
         activity.showDialog(1);
      // Returning true consumes the long press, so no ordinary item click follows it.
      return true;
   }

}
