/*
 * Dialog confirmation that passes code 1 and both positions to the application's enqueueWithArgs,
 * moves one page so it lands just before the target page, and refreshes the grid.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

/** 移动到前面确认监听器。 */
final class PageMoveBeforeListener implements DialogInterface.OnClickListener {
    final PagePreview preview;
    private final int fromPosition;
    private final int toPosition;

    PageMoveBeforeListener(PagePreview preview, int fromPosition, int toPosition) {
        this.preview = preview;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((xWriterApplication) this.preview.getApplication()).enqueueWithArgs(1, this.fromPosition, this.toPosition);
        // Removing first shifts later pages left by one. Forward, [A,B,C,D] from 0 to 2 inserts at
        // 1 and gives [B,A,C,D]; backward, from 3 to 1 gives [A,D,B,C].
        if (this.fromPosition < this.toPosition) {
            String moved = this.preview.pages.remove(this.fromPosition);
            this.preview.pages.add(this.toPosition - 1, moved);
        } else {
            String moved = this.preview.pages.remove(this.fromPosition);
            this.preview.pages.add(this.toPosition, moved);
        }
        this.preview.gridAdapter.notifyDataSetChanged();
    }
}
