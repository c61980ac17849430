/*
 * Backs one editable page of a note inside the editor's ViewFlipper. NoteActivity owns the shared
 * style, paints, text watcher and settings. activate and deactivate move the single text watcher
 * between pages and apply that style, while the other methods serve selection, find, paging, word
 * counts, drawing and swipes. The editor must call activate on a page before it shows it and
 * deactivate on the page it leaves. Text colour and word counts reach every page in the flipper,
 * and each child is cast to NotePage.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.graphics.Canvas;
import android.text.InputType;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * One page of a note, held by the editor's ViewFlipper. Only the displayed page is active:
 * it carries the text watcher (undo, modified mark) and takes the note's style.
 */
public class NotePage extends EditText {
    
    final NoteActivity activity;
    
    /**
     * Not read or written by any code shown here.
     */
    boolean cutPending = false;
    
    // A find match is selected
    boolean highlighted = false;
    
    /**
     * True in reading mode; updateInputType then removes the key listener so the page cannot be
     * typed into.
     */
    private boolean readOnly = false;
    
    public NotePage(NoteActivity activity, Context context) {
        super(context);
        this.activity = activity;
        setGravity(Gravity.TOP);
    }
    
    private static int[] countText(String text) {
        int lines = 0;
        int words = 0;
        if (text.length() > 0) {
            lines = text.split("\n", -1).length;
            // Trimming first stops leading whitespace from producing an empty first word.
            String trimmed = text.trim();
            if (trimmed.length() > 0)
                words = trimmed.split("\\s+").length;
        }
        return new int[] { lines, words, text.length() };
    }
    
    private int linesPerScreen() {
        // Gives the text rows that fit between the paddings, never fewer than 1. For example, a
        // height of 1000 with 100 of total padding and line height 45 gives 20.
        int lines = (getHeight() - getTotalPaddingTop() - getTotalPaddingBottom()) / getLineHeight();
        return Math.max(1, lines);
    }
    
    /**
     * Moves the cursor by a number of layout lines, clamped to the first and last line, and keeps
     * the cursor's column where the target line is long enough. Before layout exists it does
     * nothing.
     */
    private void moveLines(int lines) {
        Layout layout = getLayout();
        if (layout == null) return;
        int offset = getSelectionEnd();
        int line = layout.getLineForOffset(offset);
        int column = offset-layout.getLineStart(line);
        // The cursor keeps its column, within the target line
        line = Math.max(0, Math.min(layout.getLineCount()-1, line+lines));
        // On every line but the last, getLineEnd is the start of the next line, so one is taken
        // off to keep the cursor on the target line.
        int end = (line == layout.getLineCount()-1) ? layout.getLineEnd(line) : layout.getLineEnd(line)-1;
        setSelection(Math.min(layout.getLineStart(line)+column, end));
    }
    
    /**
     * Makes this the editing page: it applies the margins, size, typeface, colours and edit mode
     * from the activity, moves the text watcher here and takes focus.
     */
    final void activate() {
        int template = activity.pageStyle.pageTemplate;
        
        // updateLayout runs before the colours and edit mode, so the padding is sized from the
        // current textPaint before anything is drawn.
        updateLayout();
        updateTypeface();
        setTextColor(activity.pageStyle.textColor);
        setBackgroundColor(xWriterActivity.pageColors[template]);
        activity.linePaint.setColor(xWriterActivity.lineColors[template]);
        applyEditMode(activity.editMode);
        
        // onResume activates the page that onRestoreInstanceState activated
        removeTextChangedListener(activity.textWatcher);
        // Removing first keeps the watcher registered exactly once, even when activate is called
        // twice.
        addTextChangedListener(activity.textWatcher);
        requestFocus();
        // A flip shows the page only after activating it
        post(new Runnable() {
            public void run() {
                requestFocus();
            }
        });
    }
    
    /**
     * Must be called on the page being left, or its edits would still reach the activity's
     * watcher.
     */
    final void deactivate() {
        removeTextChangedListener(activity.textWatcher);
    }
    
    // Mode 0 is reading, mode 1 is writing
    final void applyEditMode(int mode) {
        readOnly = (mode == 0);
        updateInputType();
    }
    
    final void updateInputType() {
        // The capitalize flags of activity.capitalizeMode are ORed into every text input type.
        int type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | activity.capitalizeMode;
        if (!activity.suggestionEnabled)
            type |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        setInputType(type);
        // setInputType installs a key listener for the type, so removing it has to come after that
        // call, or reading mode would become editable again.
        if (readOnly)
            setKeyListener(null);
    }
    
    final void updateLayout() {
        // The bottom padding holds the page number, which onDraw puts 10 pixels above the bottom
        // edge, plus the text ascent. For example, an ascent of -20 adds 30 to marginBottom.
        int offset = 10+(int)Math.abs(activity.textPaint.ascent());
        setPadding(activity.pageStyle.marginLeft, activity.pageStyle.marginTop, activity.pageStyle.marginRight, offset+activity.pageStyle.marginBottom);
        // Only extra spacing comes from the style; the multiplier stays 1.
        setLineSpacing(activity.pageStyle.lineSpacing, 1);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.pageStyle.fontSize);
    }
    
    final void updateTypeface() {
        setTypeface(activity.currentTypeface());
    }
    
    /**
     * Stores the colour in the shared style and applies it to every page in the flipper, not just
     * this one.
     */
    final void applyTextColor(int color) {
        activity.pageStyle.textColor = color;
        int count = activity.flipper.getChildCount();
        for (int i=0; i<count; i++) {
            ((NotePage) activity.flipper.getChildAt(i)).setTextColor(color);
        }
    }
    
    final void clearHighlight() {
        highlighted = false;
    }
    
    final void prepareSelection() {
        highlighted = true;
    }
    
    /**
     * Turning the selection off collapses it to its end and clears the find mark.
     */
    final void setSelectionActive(boolean active) {
        if (!active) {
            highlighted = false;
            setSelection(getSelectionEnd());
        }
    }
    
    final void selectToOffset(int offset) {
        setSelection(0, offset);
    }
    
    /**
     * The start and end can be in reverse order after a backward drag, so min and max return them
     * in document order.
     */
    final int selectionStart() {
        return Math.min(getSelectionStart(), getSelectionEnd());
    }
    
    final int selectionEnd() {
        return Math.max(getSelectionStart(), getSelectionEnd());
    }
    
    final void pageUp() {
        moveLines(-linesPerScreen());
    }
    
    final void pageDown() {
        moveLines(linesPerScreen());
    }
    
    final void moveToHome() {
        setSelection(0);
    }
    
    final void moveToEnd() {
        setSelection(length());
    }
    
    /**
     * Reports this page's counts and the totals over every page in the flipper, this page
     * included.
     */
    final void showWordCount() {
        int[] page = countText(getText().toString());
        int allLines = 0, allWords = 0, allChars = 0;
        int count = activity.flipper.getChildCount();
        for (int i=0; i<count; i++) {
            int[] each = countText(((NotePage) activity.flipper.getChildAt(i)).getText().toString());
            allLines += each[0];
            allWords += each[1];
            allChars += each[2];
        }
        activity.showStatistics(page[0], page[1], page[2], allLines, allWords, allChars);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int template = activity.pageStyle.pageTemplate;
        int top = getScrollY();
        int bottom = top+getHeight();
        
        // Ruled lines under every line of text and on down the page
        if (xWriterActivity.ruledLines[template]) {
            int lineCount = getLineCount();
            // Starts from the first text line's baseline. Past the last line, baselines step by
            // the line height, at least 1 so the loop always ends, until they reach the bottom
            // padding.
            int baseline = getLineBounds(0, null);
            int limit = bottom-getPaddingBottom();
            for (int i=0; baseline < limit; i++) {
                if (i > 0) {
                    if (i < lineCount)
                        baseline = getLineBounds(i, null);
                    else
                        baseline += Math.max(1, getLineHeight());
                }
                // Only visible rules are drawn: a 1-pixel bar 2 pixels under each baseline at or
                // below the scroll top.
                if (baseline >= top)
                    canvas.drawRect(0, baseline+2, getWidth(), baseline+3, activity.linePaint);
            }
        }
        
        // The margin's double line
        if (xWriterActivity.marginLines[template]) {
            // Two 1-pixel verticals just left of the text start, spanning the visible height.
            int x = getPaddingLeft();
            canvas.drawRect(x-5, top, x-4, bottom, activity.marginPaint);
            canvas.drawRect(x-2, top, x-1, bottom, activity.marginPaint);
        }
        
        // The number comes from the activity's indexOfPage and is centred horizontally.
        String number = Integer.toString(activity.indexOfPage(this));
        canvas.drawText(number, (getWidth()-activity.textPaint.measureText(number))/2, bottom-10, activity.textPaint);
        
        super.onDraw(canvas);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The editor's own touch handling always runs first, and its result is returned unchanged.
        boolean handled = super.onTouchEvent(event);
        
        // Swipes are read only while swipe gestures are enabled and the toolbar is not disabled.
        if (activity.swipeGesture && !activity.toolbarDisabled) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The down X is kept in the activity's shared offset field until the matching up
                // event.
                activity.offset = event.getX();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A swipe to the left shows the next page, to the right the previous one
                float distance = event.getX()-activity.offset;
                // A swipe needs more than a third of the width. For example, on a 900-pixel page
                // the finger must travel over 300 pixels.
                if (distance < -getWidth()/3) {
                    activity.goToNextPage();
                } else if (distance > getWidth()/3) {
                    activity.goToPreviousPage();
                }
            }
        }
        return handled;
    }
}
