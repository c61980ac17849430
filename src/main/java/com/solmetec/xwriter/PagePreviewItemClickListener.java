/*
 * Interprets a tap on a page thumbnail according to the mode PagePreview is in. It completes a
 * pending move or a pending merge, or otherwise returns the tapped position to the caller. Move
 * mode is checked first when both indices are set. Tapping the source page again leaves the mode
 * and shows a toast.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** 页面项点击监听器。 */
final class PagePreviewItemClickListener implements AdapterView.OnItemClickListener {
    final PagePreview preview;

    PagePreviewItemClickListener(PagePreview preview) {
        this.preview = preview;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int pos, long id) {
        if (this.preview.movingIndex >= 0) {
            if (pos == this.preview.movingIndex) {
                this.preview.movingIndex = -1;
                String msg = this.preview.getResources().getString(R.string.select_different_position) + "\n" + this.preview.getResources().getString(R.string.move_cancelled);
                this.preview.showIconToast(R.drawable.move, msg);
            } else {
                // The move itself happens in the dialog's listener; the mode is cleared here
                // whether or not the move is confirmed.
                this.preview.showMoveDialog(this.preview.movingIndex, pos);
                this.preview.movingIndex = -1;
            }
        } else if (this.preview.mergeIndex >= 0) {
            if (pos == this.preview.mergeIndex) {
                this.preview.mergeIndex = -1;
                String msg = this.preview.getResources().getString(R.string.select_different_page) + "\n" + this.preview.getResources().getString(R.string.merge_cancelled);
                this.preview.showIconToast(R.drawable.merge, msg);
            } else {
                int fromIdx = this.preview.mergeIndex;
                int toIdx = pos;
                ((xWriterApplication) this.preview.getApplication()).enqueueWithArgs(3, fromIdx, toIdx);
                // The source text is appended to the target after a blank line. The target is set
                // before the source is removed, so both indices still point at the right pages.
                // Merging 0 into 2 in [A,B,C] gives [B, C then a blank line then A].
                String mergedContent = this.preview.pages.get(toIdx) + "\n\n" + this.preview.pages.get(fromIdx);
                this.preview.pages.set(toIdx, mergedContent);
                this.preview.pages.remove(fromIdx);
                this.preview.gridAdapter.notifyDataSetChanged();
                this.preview.mergeIndex = -1;
            }
        } else {
            Intent result = new Intent();
            result.putExtra("RESULT_PAGE_SEL", pos);
            // With no mode armed, the tap picks a page: its index goes back under RESULT_PAGE_SEL
            // and the preview closes.
            this.preview.setResult(Activity.RESULT_OK, result);
            this.preview.finish();
        }
    }
}
