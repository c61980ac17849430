/*
 * Copies the auto-save checkbox into NoteActivity.autoSave and flags the settings as changed when
 * the new checked state differs from the stored one.
 */
package com.solmetec.xwriter;

import android.widget.CompoundButton;

final class AutoSaveOptionListener implements CompoundButton.OnCheckedChangeListener {
    final NoteActivity activity;

    AutoSaveOptionListener(NoteActivity activity) {
        this.activity = activity;
    }

    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A new state equal to the stored value leaves the settings unmarked and the field
        // untouched.
        if (isChecked != activity.autoSave) {
            activity.markSettingsChanged();
            activity.autoSave = isChecked;
        }
    }

}
