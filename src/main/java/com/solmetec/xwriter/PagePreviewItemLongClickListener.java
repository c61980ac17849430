/*
 * A long press cancels any pending move or merge, remembers the pressed page and opens managed
 * dialog 20.
 */
package com.solmetec.xwriter;

import android.view.View;
import android.widget.AdapterView;

/** 页面项长按监听器。 */
final class PagePreviewItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PagePreview preview;

    PagePreviewItemLongClickListener(PagePreview preview) {
        this.preview = preview;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View v, int pos, long id) {
        this.preview.movingIndex = -1;
        this.preview.mergeIndex = -1;
        this.preview.selectedPage = pos;
        this.preview.showDialog(20);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
