/*
 * Dialog confirmation that passes code 2 and both positions to the application's enqueueWithArgs,
 * moves one page so it lands just after the target page, and refreshes the grid.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

/** 移动到后面确认监听器。 */
final class PageMoveAfterListener implements DialogInterface.OnClickListener {
    final PagePreview preview;
    private final int fromPosition;
    private final int toPosition;

    PageMoveAfterListener(PagePreview preview, int fromPosition, int toPosition) {
        this.preview = preview;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((xWriterApplication) this.preview.getApplication()).enqueueWithArgs(2, this.fromPosition, this.toPosition);
        // Removing first shifts later pages left by one. Forward, [A,B,C,D] from 0 to 2 becomes
        // [B,C,A,D]; backward, from 3 to 1 inserts at 2 and becomes [A,B,D,C].
        if (this.fromPosition < this.toPosition) {
            String moved = this.preview.pages.remove(this.fromPosition);
            this.preview.pages.add(this.toPosition, moved);
        } else {
            String moved = this.preview.pages.remove(this.fromPosition);
            this.preview.pages.add(this.toPosition + 1, moved);
        }
        this.preview.gridAdapter.notifyDataSetChanged();
    }
}
