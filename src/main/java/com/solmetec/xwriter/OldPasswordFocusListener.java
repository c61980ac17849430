/*
 * When the old-password field gains focus, sets the dialog's window to always show the soft
 * keyboard. Losing focus changes nothing.
 */
package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

final class OldPasswordFocusListener implements View.OnFocusChangeListener {
    final NoteActivity activity;
    /**
     * The dialog whose window mode is changed; it must be the dialog that contains the field.
     */
    private final AlertDialog dialog;

    OldPasswordFocusListener(NoteActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
