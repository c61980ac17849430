/*
 * Custom view that draws a 10-column, 4-row grid of color swatches with a wide cancel bar under
 * it, and turns a press into a ColorPickListener callback. The constructor converts its dp sizes
 * to pixels. When TextColorDialog.maxWidth is narrower than the grid, it recomputes the cell size
 * from that width. onDraw, onTouchEvent and onMeasure each rebuild the same geometry from
 * cellWidth, cellHeight, gap, originX, topMargin and cancelHeight, so a layout change must be made
 * in all three. The current choice lives in the static TextColorDialog.selectedColor: a press
 * updates it, and the cancel label is drawn in it.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

final class ColorPaletteView extends View {
    int cellHeight;
    int cellWidth;
    int gap;
    /**
     * Left inset of the grid in pixels; zero unless the grid is shrunk to fit maxWidth, where it
     * becomes twice the gap.
     */
    int originX;
    final int gridSize;
    final int rowCount;
    /**
     * Position reported for the cancel bar; swatch positions run from 10 to 49, so 100 cannot
     * collide with any of them.
     */
    private final int cancelCode;
    int cancelHeight;
    private final int columns;
    private Paint fillPaint;
    private final int noValue;
    /**
     * Colors in row-major order: the swatch in row r, column c is palette[r * 10 + c], and both
     * onDraw and onTouchEvent index it this way.
     */
    private final int[] palette;
    private ColorPickListener listener;
    private Paint strokePaint;
    private Paint textPaint;
    /**
     * Vertical space between the last swatch row and the cancel bar.
     */
    int topMargin;

    /**
     * 构造函数。
     *
     * @param context 上下文
     * @param listener 颜色选择监听器
     */
    ColorPaletteView(Context context, ColorPickListener listener) {
        super(context);
        this.noValue = -1;
        this.columns = 10;
        this.cancelCode = 100;
        this.cellWidth = 40;
        this.cellHeight = 40;
        this.originX = 0;
        this.gap = 6;
        this.gridSize = 10;
        this.rowCount = 4;
        this.topMargin = 20;
        this.cancelHeight = 60;
        this.listener = listener;

        // 10 列 × 4 行 = 40 色调色板
        this.palette = new int[]{
                -16777216, -6737152, -13421824, -16764160, -16764058, -16777088, -13421671, -13421773,
                -8388608, -39424, -8355840, -16744448, -16744320, -16776961, -10066279, -8355712,
                -65536, -26368, -6697984, -13395610, -13382452, -13408513, -8388480, -6710887,
                -65281, -13312, -256, -16711936, -16711681, -16724737,
                -6737050, -4144960, -26164, -13159, -103, -3342388, -3342337,
                -6697729, -3368449, -1
        };
        // Sizes start in dp and are replaced by pixels here, before the width check, which
        // compares pixels with maxWidth.
        this.cellWidth = dpToPx(this.cellWidth);
        this.cellHeight = dpToPx(this.cellHeight);
        this.originX = dpToPx(this.originX);
        this.gap = dpToPx(this.gap);
        this.topMargin = dpToPx(this.topMargin);
        this.cancelHeight = dpToPx(this.cancelHeight);
        // Full grid width; at density 1.0 this is 9 * 6 + 10 * 40 + 0 = 454 px.
        int gridWidth = (this.gap * 9) + (this.cellWidth * 10) + (this.originX * 2);
        if (TextColorDialog.maxWidth < gridWidth) {
            // 可用宽度不足时按最大宽度缩小格子
            float slotWidth = TextColorDialog.maxWidth * 0.9f / 10.0f;
            int cell = (int) (0.85f * slotWidth);
            this.cellHeight = cell;
            this.cellWidth = cell;
            this.gap = (int) (slotWidth * 0.15f);
            this.topMargin = this.gap * 2;
            this.originX = this.gap * 2;
            this.cancelHeight = (int) (this.cellHeight * 1.5f);
        }
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setStrokeJoin(Paint.Join.ROUND);
        this.fillPaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStrokeWidth(1.0f);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.textPaint = new Paint();
        this.textPaint.setColor(TextColorDialog.selectedColor);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(30.0f);
    }

    /**
     * Values scale with display density.
     */
    private int dpToPx(int dp) {
        // applyDimension multiplies by the display density and the cast truncates: 40 dp at
        // density 1.5 gives 60 px, and 6 dp at density 1.33 gives 7 (from 7.98).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int i;
        // One rectangle is reused for every swatch, starting at the top-left cell and stepping
        // right by cellWidth + gap.
        RectF rect = new RectF(this.originX, 0.0f, (this.cellWidth + this.originX), this.cellHeight);
        this.strokePaint.setColor(Color.WHITE);
        for (i = 0; i < this.rowCount; i++) {
            for (int j = 0; j < this.columns; j++) {
                this.fillPaint.setColor(this.palette[(this.columns * i) + j]);
                canvas.drawRoundRect(rect, 5.0f, 5.0f, this.fillPaint);
                // Each swatch is filled and then outlined in white; the stroke color is switched
                // to black only for the cancel bar.
                canvas.drawRoundRect(rect, 5.0f, 5.0f, this.strokePaint);
                rect.left += (this.cellWidth + this.gap);
                rect.right = rect.left + this.cellWidth;
            }
            rect.left = this.originX;
            rect.right = rect.left + this.cellWidth;
            rect.top = rect.bottom + this.gap;
            rect.bottom = rect.top + this.cellHeight;
        }
        rect.left = this.originX;
        rect.right = ((this.originX + (this.cellWidth * this.columns)) + ((this.columns - 1) * this.gap));
        // The cancel bar spans the full grid width and starts topMargin below the last row: with
        // 40 px cells, 6 px gaps and a 20 px margin that is 4 * 40 + 3 * 6 + 20 = 198 px.
        rect.top = ((this.cellHeight * this.rowCount) + ((this.rowCount - 1) * this.gap) + this.topMargin);
        rect.bottom = rect.top + this.cancelHeight;
        this.fillPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, 5.0f, 5.0f, this.fillPaint);
        this.strokePaint.setColor(Color.BLACK);
        canvas.drawRoundRect(rect, 5.0f, 5.0f, this.strokePaint);
        // The label is tinted with the current selection, so it previews the chosen color.
        this.textPaint.setColor(TextColorDialog.selectedColor);
        canvas.drawText("取消", rect.centerX(), rect.centerY() + 15.0f, this.textPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int position = -1;
        // Only a press is hit-tested, and every event returns true so later events still arrive.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // The hit test walks the same rectangles as onDraw, so a touch in a gap between
                // swatches matches nothing; RectF.contains excludes the right and bottom edges.
                RectF rect = new RectF(this.originX, 0.0f, (this.cellWidth + this.originX), this.cellHeight);
                boolean found = false;
                for (int i = 0; i < this.rowCount && !found; i++) {
                    for (int j = 0; j < this.columns; j++) {
                        if (rect.contains(x, y)) {
                            found = true;
                            // The stored position is offset by one row, and the offset is removed
                            // when the palette is indexed: i = 1, j = 2 gives 10 * 2 + 2 = 22, and
                            // palette[22 - 10] is palette[12].
                            position = (this.columns * (i + 1)) + j;
                            break;
                        }
                        rect.left += (this.cellWidth + this.gap);
                        rect.right = rect.left + this.cellWidth;
                    }
                    rect.left = this.originX;
                    rect.right = rect.left + this.cellWidth;
                    rect.top = rect.bottom + this.gap;
                    rect.bottom = rect.top + this.cellHeight;
                }
                if (!found) {
                    rect.left = this.originX;
                    rect.right = ((this.originX + (this.cellWidth * this.columns)) + ((this.columns - 1) * this.gap));
                    rect.top = ((this.cellHeight * this.rowCount) + ((this.rowCount - 1) * this.gap) + this.topMargin);
                    rect.bottom = rect.top + this.cancelHeight;
                    if (rect.contains(x, y)) {
                        found = true;
                        position = this.cancelCode;
                    }
                }
                // A press outside both the swatches and the bar is consumed with no callback.
                if (!found) {
                    return true;
                }
                if (position == this.cancelCode) {
                    // Cancel reports the color already chosen, with true; TextColorDialogListener
                    // dismisses the dialog on true.
                    this.listener.onColorSelected(TextColorDialog.selectedColor, true);
                    return true;
                }
                // A swatch pick stores the color in the shared static, reports false so the dialog
                // stays open, and redraws so the cancel label takes the new color.
                TextColorDialog.selectedColor = this.palette[position - this.columns];
                this.listener.onColorSelected(TextColorDialog.selectedColor, false);
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
        heightMeasureSpec = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
        // The size comes only from the layout fields. Width uses the same formula as gridWidth in
        // the constructor, and height adds the margin and cancel bar to the rows.
        setMeasuredDimension(
                (this.originX * 2) + ((this.columns - 1) * this.gap) + (this.cellWidth * this.columns),
                (this.originX * 2) + (((this.rowCount - 1) * this.gap) + (this.cellHeight * this.rowCount)) + this.topMargin + this.cancelHeight);
    }
}
