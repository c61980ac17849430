/*
 * Click listener that hands every click to the activity's cancelConversion.
 */
package com.solmetec.xwriter;

import android.view.View;

/** 取消按钮点击监听器。 */
final class ProgressCancelClickListener implements View.OnClickListener {
    final ProgressActivity activity;

    ProgressCancelClickListener(ProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.cancelConversion();
    }
}
