/*
 * Keeps two stacks of TextEditRecord objects. add pushes onto done and empties undone. undo moves
 * the newest done record to undone, and redo moves it back. Each returns the record it moved, or
 * null when its stack is empty. reset empties both stacks.
 */
package com.solmetec.xwriter;

import java.util.ArrayList;

/**
 * The edits of the current page: done edits can be undone, undone edits redone.
 * A new edit forgets what was undone.
 */
final class UndoHistory {
    final NoteActivity activity;
    
    private final ArrayList<TextEditRecord> done = new ArrayList<TextEditRecord>();
    private final ArrayList<TextEditRecord> undone = new ArrayList<TextEditRecord>();
    
    UndoHistory(NoteActivity activity) {
        this.activity = activity;
    }
    
    final void reset() {
        done.clear();
        undone.clear();
    }
    
    final void add(TextEditRecord record) {
        done.add(record);
        // For example, after edits A and B, undo returns B. A new edit C then empties undone, so
        // redo returns null.
        undone.clear();
    }
    
    // The newest done edit, to undo; null if none
    final TextEditRecord undo() {
        if (done.isEmpty()) return null;
        TextEditRecord record = done.remove(done.size()-1);
        // The record moves to undone rather than being dropped, so redo can return it.
        undone.add(record);
        return record;
    }
    
    // The newest undone edit, to redo; null if none
    final TextEditRecord redo() {
        if (undone.isEmpty()) return null;
        TextEditRecord record = undone.remove(undone.size()-1);
        // A redone record goes back onto done and can be undone again.
        done.add(record);
        return record;
    }
}
