/*
 * Preference click listener that calls sendFeedbackEmail on the settings activity for each click.
 */
package com.solmetec.xwriter;

import android.preference.Preference;

/** 设置项点击监听器。 */
final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    SettingsPreferenceClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        this.activity.sendFeedbackEmail();
        // Returning true marks the click as handled.
        return true;
    }
}
