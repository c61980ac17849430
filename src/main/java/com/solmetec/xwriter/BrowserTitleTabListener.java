/*
 * Switches the PDF browser to orderBy 1, the case-insensitive title order in the tests, then
 * updates the buttons, the file order, the selection and the grid, in that order.
 */
package com.solmetec.xwriter;

import android.view.View;

/** 排序方式按钮点击监听器（切换到排序方式 1）。 */
final class BrowserTitleTabListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserTitleTabListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing when already ordered by 1. Sorting runs before notifying, and the adapter
        // may still be null.
        if (this.activity.orderBy != 1) {
            this.activity.orderBy = 1;
            this.activity.updateSortButtons(this.activity.orderBy);
            this.activity.sortFiles();
            // A selected position would name a different file once the list is re-sorted, so it is
            // dropped.
            this.activity.clearSelection();
            if (this.activity.adapter != null) {
                this.activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
