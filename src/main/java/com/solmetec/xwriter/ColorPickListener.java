package com.solmetec.xwriter;

/**
 * ColorPaletteView calls this on every palette tap and on its cancel bar.
 */
public interface ColorPickListener {
    /**
     * @param color 选中的颜色
     * @param isCancel true=取消/关闭对话框, false=颜色选择变更（不关闭对话框）
     */
    void onColorSelected(int color, boolean isCancel);
}
