/*
 * Turns slider moves into page style settings. Each slider id selects one field of the activity's
 * pageStyle, writes the new value into the matching label, flags both settings and layout as
 * changed, and asks the current page to lay itself out again. Only user-driven changes count, so
 * progress set from code is ignored.
 */
package com.solmetec.xwriter;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final NoteActivity activity;

    SeekBarListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Fetched once before the id checks; a slider with no matching id still fetches it but
            // changes nothing.
            NotePage page = activity.currentPage();
            if (seekBar.getId() == R.id.smargin_left) {
                // Progress is used directly as the margin in px; e.g. progress 24 gives a 24 px
                // left margin and a label ending in "24 px".
                activity.pageStyle.marginLeft = progress;
                // String.format uses the default locale, so the digits follow the device locale.
                activity.marginLeftText.setText(String.format("%s: %d px", activity.getResources().getString(R.string.margin_left), activity.pageStyle.marginLeft));
                activity.markSettingsChanged();
                activity.markLayoutChanged();
                page.updateLayout();
            } else if (seekBar.getId() == R.id.smargin_right) {
                activity.pageStyle.marginRight = progress;
                activity.marginRightText.setText(String.format("%s: %d px", activity.getResources().getString(R.string.margin_right), activity.pageStyle.marginRight));
                activity.markSettingsChanged();
                activity.markLayoutChanged();
                page.updateLayout();
            } else if (seekBar.getId() == R.id.smargin_top) {
                activity.pageStyle.marginTop = progress;
                activity.marginTopText.setText(String.format("%s: %d px", activity.getResources().getString(R.string.margin_top), activity.pageStyle.marginTop));
                activity.markSettingsChanged();
                activity.markLayoutChanged();
                page.updateLayout();
            } else if (seekBar.getId() == R.id.smargin_bottom) {
                activity.pageStyle.marginBottom = progress;
                activity.marginBottomText.setText(
                    String.format("%s: %d px", activity.getResources().getString(R.string.margin_bottom), activity.pageStyle.marginBottom));
                activity.markSettingsChanged();
                activity.markLayoutChanged();
                page.updateLayout();
            } else if (seekBar.getId() == R.id.sspacing) {
                activity.pageStyle.lineSpacing = progress;
                activity.spacingText.setText(String.format("%s: %d px", activity.getResources().getString(R.string.line_spacing), activity.pageStyle.lineSpacing));
                activity.markSettingsChanged();
                activity.markLayoutChanged();
                page.updateLayout();
            } else if (seekBar.getId() == R.id.sfont_size) {
                // Offset by 10 so the slider's lowest position means 10 sp; e.g. progress 8 gives
                // 18 sp.
                activity.pageStyle.fontSize = 10 + progress;
                activity.fontSizeText.setText(String.format("%s: %d sp", activity.getResources().getString(R.string.font_size), activity.pageStyle.fontSize));
                activity.markSettingsChanged();
                activity.markLayoutChanged();
                page.updateLayout();
            }
        }
    }

    /**
     * Only value changes matter, so the start and end of a touch need no handling.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // nothing
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // nothing
    }
}
