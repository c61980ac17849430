/*
 * Dialog click handler that saves preferences, then the page with both boolean options set, and
 * only then closes the activity through finish().
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class SaveAndExitListener implements DialogInterface.OnClickListener {
    final NoteActivity activity;

    SaveAndExitListener(NoteActivity activity) {
        this.activity = activity;
    }

    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.savePreferences();
        activity.savePage(true, true);

        activity.finish();
    }
}
