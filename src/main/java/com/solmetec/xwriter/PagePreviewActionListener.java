/*
 * Handles a choice from the page action list for the long-pressed page: 0 deletes it, 1 arms move
 * mode and 2 arms merge mode, each only when selectedPage is not negative.
 */
package com.solmetec.xwriter;

/** 页面操作选择监听器。 */
final class PagePreviewActionListener implements SelectionListener {
    final PagePreview preview;

    PagePreviewActionListener(PagePreview preview) {
        this.preview = preview;
    }

    @Override
    public final void onItemSelected(int index) {
        switch (index) {
            case 0:
                if (this.preview.selectedPage >= 0) {
                    this.preview.deleteSelectedPage();
                    return;
                }
                return;
            case 1:
                if (this.preview.selectedPage >= 0) {
                    // Move mode is armed by storing the source page; PagePreviewItemClickListener
                    // reads movingIndex on the next tap and shows the move dialog for the tapped
                    // target.
                    this.preview.movingIndex = this.preview.selectedPage;
                    String msg = this.preview.getResources().getString(R.string.select_page_to_be_placed) + "\n" + this.preview.getResources().getString(R.string.press_back_to_cancel);
                    this.preview.showIconToast(R.drawable.move, msg);
                    return;
                }
                return;
            case 2:
                if (this.preview.selectedPage >= 0) {
                    // Merge mode works the same way through mergeIndex: on the next tap, the
                    // tapped page receives this page's text.
                    this.preview.mergeIndex = this.preview.selectedPage;
                    String msg2 = this.preview.getResources().getString(R.string.select_page_merge_into) + "\n" + this.preview.getResources().getString(R.string.press_back_to_cancel);
                    this.preview.showIconToast(R.drawable.merge, msg2);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
