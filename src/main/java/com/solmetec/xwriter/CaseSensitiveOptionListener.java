/*
 * Copies the case-sensitive checkbox into NoteActivity.caseSensitive and flags the settings as
 * changed, but only when the checked state differs from the stored one.
 */
package com.solmetec.xwriter;

import android.widget.CompoundButton;

final class CaseSensitiveOptionListener implements CompoundButton.OnCheckedChangeListener {
    final NoteActivity activity;

    CaseSensitiveOptionListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A state that matches the stored value leaves the settings unmarked.
        if (isChecked != activity.caseSensitive) {
            activity.markSettingsChanged();
            activity.caseSensitive = isChecked;
        }
    }
}
