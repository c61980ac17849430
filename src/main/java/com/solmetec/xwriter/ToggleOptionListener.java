package com.solmetec.xwriter;

import android.widget.CompoundButton;

final class ToggleOptionListener implements CompoundButton.OnCheckedChangeListener {
    final NoteActivity activity;

    ToggleOptionListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked != activity.caseSensitive) {
            activity.markSettingsChanged();
            activity.caseSensitive = isChecked;
        }
    }
}
