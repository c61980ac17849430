/*
 * Dialog click handler whose click does nothing; any closing of the dialog is left to the dialog
 * itself.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    final NoteActivity activity;

    CancelListener(NoteActivity activity) {
        this.activity = activity;
    }

    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // nothing to do
    }
}
