/*
 * Applies radio-button choices from two groups to the activity's shared settings. The font group
 * sets pageStyle.typeFace to an index from 0 to 7, and the capitalization group sets
 * capitalizeMode to an InputType flag or 0. Each branch keeps the old value first, and only marks
 * settings changed and refreshes the current page when the value really differs, so re-checking
 * the same button does no work.
 */
package com.solmetec.xwriter;

import android.text.InputType;
import android.widget.RadioGroup;

final class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
    final NoteActivity activity;

    RadioGroupListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.rgfont) {
            // Kept for the comparison below; an unmatched checkedId, such as -1 when the group is
            // cleared, leaves typeFace as is and triggers nothing.
            int fs = activity.pageStyle.typeFace;

            if (checkedId == R.id.rfont1) {
                activity.pageStyle.typeFace = 0;
            } else if (checkedId == R.id.rfont2) {
                activity.pageStyle.typeFace = 1;
            } else if (checkedId == R.id.rfont3) {
                activity.pageStyle.typeFace = 2;
            } else if (checkedId == R.id.arial) {
                activity.pageStyle.typeFace = 3;
            } else if (checkedId == R.id.courier) {
                activity.pageStyle.typeFace = 4;
            } else if (checkedId == R.id.times) {
                activity.pageStyle.typeFace = 5;
            } else if (checkedId == R.id.georgia) {
                activity.pageStyle.typeFace = 6;
            } else if (checkedId == R.id.verdana) {
                activity.pageStyle.typeFace = 7;
            }

            if (fs != activity.pageStyle.typeFace) {
                activity.markSettingsChanged();

                // The typeface change is flagged separately from general settings before the page
                // re-applies its font.
                activity.markTypefaceChanged();
                activity.currentPage().updateTypeface();
            }
        } else if (group.getId() == R.id.rgCapitalize) {
            int cm = activity.capitalizeMode;

            if (checkedId == R.id.capManual) {
                // 0 sets no capitalization flag, so the keyboard leaves case as typed.
                activity.capitalizeMode = 0;
            } else if (checkedId == R.id.capAll) {
                activity.capitalizeMode = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            } else if (checkedId == R.id.capSentence) {
                activity.capitalizeMode = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            } else if (checkedId == R.id.capWord) {
                activity.capitalizeMode = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            }

            if (cm != activity.capitalizeMode) {
                activity.markSettingsChanged();
                activity.currentPage().updateInputType();
            }
        }
    }
}
