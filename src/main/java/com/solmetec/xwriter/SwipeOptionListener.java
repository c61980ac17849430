/*
 * Copies the swipe checkbox into NoteActivity.swipeGesture, which NotePage.onTouchEvent reads, and
 * flags the settings as changed only when the state differs.
 */
package com.solmetec.xwriter;

import android.widget.CompoundButton;

final class SwipeOptionListener implements CompoundButton.OnCheckedChangeListener {
    final NoteActivity activity;

    SwipeOptionListener(NoteActivity activity) {
        this.activity = activity;
    }

    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A state equal to the stored value leaves the settings unmarked.
        if (isChecked != activity.swipeGesture) {
            activity.markSettingsChanged();
            activity.swipeGesture = isChecked;
        }
    }

}
