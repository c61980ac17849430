/*
 * Turns each edit of the note text into an undo record. beforeTextChanged captures the text about
 * to be replaced and onTextChanged captures its replacement; both then go into the shared
 * UndoHistory as a TextEditRecord. Every change, recorded or not, also marks the note modified and
 * clears the current page's highlight and selection.
 */
package com.solmetec.xwriter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Note activity edit text change listener object.
 */
final class NoteTextWatcher implements TextWatcher 
{
  final NoteActivity activity;
  
  private final UndoHistory history;
  private CharSequence beforeText;
  private CharSequence changedText;

  NoteTextWatcher(NoteActivity activity, UndoHistory history) 
	{
    this.activity = activity;
    this.history = history;
  }

  @Override
  public final void afterTextChanged(Editable text) 
	{
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int before, int after) 
	{
		// Captures only when not replaying an undo and editMode is 1; otherwise beforeText keeps
		// its previous value.
		if (!activity.undoing && activity.editMode == 1)
		  beforeText = text.subSequence(start, start + before);
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int after) 
	{
		NotePage page = activity.currentPage();

		activity.markModified();
		page.clearHighlight();
		page.setSelected(false);
		activity.searchReset = false;

		if (!activity.undoing && activity.editMode == 1)
    {
      // Typing "x" over a selected "abc" at offset 5 gives start 5, before 3, after 1, so the
      // record holds "abc" and "x" at 5.
      changedText = text.subSequence(start, start + after);
      history.add(new TextEditRecord(activity, start, beforeText, changedText));
    }
  }
}
