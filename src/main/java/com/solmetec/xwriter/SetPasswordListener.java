/*
 * Handles OK in the set-password dialog. If a hash is already stored, the old password must match
 * it. The new password and its confirmation must both be at least 4 characters and identical. Then
 * only their md5Base64 hash is passed to setPassword. Each failure shows its own error code.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

final class SetPasswordListener implements DialogInterface.OnClickListener {
    final NoteActivity activity;
    private final View dialogView;

    SetPasswordListener(NoteActivity activity, View dialogView) {
        this.activity = activity;
        this.dialogView = dialogView;
    }

    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null or empty stored hash means no password is set, so the old-password field is
        // ignored. Otherwise its hash must equal passwordHash.
        if ((activity.passwordHash == null) || (activity.passwordHash.length() <= 0)
            || NoteActivity.md5Base64(((EditText) dialogView.findViewById(R.id.oldpassword)).getText().toString()).contentEquals(activity.passwordHash)) {
            String pass = ((EditText) dialogView.findViewById(R.id.password)).getText().toString();
            String confirm = ((EditText) dialogView.findViewById(R.id.confirm)).getText().toString();

            // Both lengths are checked before the two are compared. For example, "abc" and "abcd"
            // give error 1, not error 2.
            if ((pass.length() >= 4) && (confirm.length() >= 4)) {
                if (pass.contentEquals(confirm)) {
                    String passHash = NoteActivity.md5Base64(pass);
                    // Only the hash is kept; the plain text is not passed on.
                    activity.setPassword(passHash);
                } else {
                    activity.showPasswordError(2);
                }
            } else {
                activity.showPasswordError(1);
            }
        } else {
            // Error 0 is a wrong old password. In that case the new fields are never read.
            activity.showPasswordError(0);
        }
    }
}
