/*
 * Holds one edit for UndoHistory. All fields are final, so a stored record never changes; activity
 * is kept but never read here.
 */
package com.solmetec.xwriter;

/**
 * One typed edit: at start, oldText was replaced by newText.
 */
final class TextEditRecord {
    final NoteActivity activity;
    
    final int start;
    final CharSequence oldText;
    final CharSequence newText;
    
    TextEditRecord(NoteActivity activity, int start, CharSequence oldText, CharSequence newText) {
        this.activity = activity;
        this.start = start;
        this.oldText = oldText;
        this.newText = newText;
    }
}
