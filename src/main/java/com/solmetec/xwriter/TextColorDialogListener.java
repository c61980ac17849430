/*
 * Forwards every palette callback to the dialog's listener, then dismisses the dialog when the
 * flag is true, which the palette sends only for the cancel bar.
 */
package com.solmetec.xwriter;

/** 文字颜色对话框监听器。 */
final class TextColorDialogListener implements ColorPickListener {
    final TextColorDialog dialog;

    TextColorDialogListener(TextColorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onColorSelected(int color, boolean confirmed) {
        this.dialog.listener.onColorSelected(color, confirmed);
        if (confirmed) {
            this.dialog.dismiss();
        }
    }
}
