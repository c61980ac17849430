/*
 * Dialog click handler that closes the owning activity via finish() without saving anything first.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class ExitListener implements DialogInterface.OnClickListener {
    final NoteActivity activity;

    ExitListener(NoteActivity activity) {
        this.activity = activity;
    }

    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
