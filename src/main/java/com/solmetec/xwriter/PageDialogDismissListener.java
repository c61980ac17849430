/*
 * Dialog button listener whose onClick does nothing; it does not use the PagePreview it stores.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

/** 空操作的对话框按钮监听器。 */
final class PageDialogDismissListener implements DialogInterface.OnClickListener {
    final PagePreview preview;

    PageDialogDismissListener(PagePreview preview) {
        this.preview = preview;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
