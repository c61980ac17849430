/*
 * Copies the suggestion checkbox into NoteActivity.suggestionEnabled, marks the settings as
 * changed and rebuilds the input type of the current page, but only when the state differs from
 * the stored one.
 */
package com.solmetec.xwriter;

import android.widget.CompoundButton;

final class SuggestionOptionListener implements CompoundButton.OnCheckedChangeListener {
    final NoteActivity activity;

    SuggestionOptionListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked != activity.suggestionEnabled) {
            activity.markSettingsChanged();
            activity.suggestionEnabled = isChecked;
            // Only the shown page is updated here; other pages pick the flag up through
            // updateInputType when they are activated.
            activity.currentPage().updateInputType();
        }
    }

}
