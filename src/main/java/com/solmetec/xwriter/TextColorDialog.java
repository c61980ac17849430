/*
 * Dialog that hosts a ColorPaletteView and passes its picks through TextColorDialogListener to the
 * caller's listener. maxWidth and selectedColor are static and shared with the palette view. The
 * constructor must set them before onCreate builds the view, and a newer dialog overwrites an
 * older one's values.
 */
package com.solmetec.xwriter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public final class TextColorDialog extends Dialog {
    static int maxWidth;
    static int selectedColor;
    ColorPickListener listener;

    /**
     * 构造函数。
     *
     * @param context 上下文
     * @param listener 颜色选择回调
     * @param initialColor 初始选中的颜色
     * @param maxWidth 对话框/面板的最大宽度（像素），调色板视图据此缩放网格
     */
    public TextColorDialog(Context context, ColorPickListener listener, int initialColor, int maxWidth) {
        super(context);
        this.listener = listener;
        selectedColor = initialColor;
        TextColorDialog.maxWidth = maxWidth;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorPickListener wrappedListener = new TextColorDialogListener(this);
        setContentView(new ColorPaletteView(getContext(), wrappedListener));
        setTitle("\u6587\u672c\u989c\u8272"); // 文本颜色
    }
}
