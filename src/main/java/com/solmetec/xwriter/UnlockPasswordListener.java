/*
 * Handles OK in the unlock dialog. It hashes the typed password with md5Base64 and compares it
 * with the activity's stored hash. A match stores an empty hash, and a mismatch shows error 3.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * Password dialog listener object.
 */
final class UnlockPasswordListener implements DialogInterface.OnClickListener 
{
  final NoteActivity activity;
  
  private final View dialogView;
  
  UnlockPasswordListener(NoteActivity activity, View dialogView) 
	{
    this.activity = activity;
    this.dialogView = dialogView;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) 
	{
	 // Compare password to hash
	 final String enteredPassword = ((EditText)dialogView.findViewById(R.id.password)).getText().toString();
   String enteredHash = NoteActivity.md5Base64(enteredPassword);
   
   // The comparison assumes passwordHash is set; this dialog is the path for a note that already
   // has one.
   if (!enteredHash.contentEquals(activity.passwordHash)) 
   {
      activity.showPasswordError(3);
   } 
   else 
   {
      // An empty hash is what SetPasswordListener treats as no password set, so the next change
      // will not ask for an old one.
      activity.setPassword("");
   }
  }
}
