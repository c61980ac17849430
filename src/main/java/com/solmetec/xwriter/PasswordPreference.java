/*
 * Preference dialog that sets or changes a stored password. onCreateDialogView reads the persisted
 * value and shows the old-password field only when a password already exists. onDialogClosed
 * checks the entries when the user confirms and stores the new password only if every check
 * passes.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class PasswordPreference extends DialogPreference {
  public PasswordPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    
  }
  
  EditText oldPasswordField;
  EditText newPasswordField;
  EditText confirmField;
  
  private void showError(int errorType) {
    
    // Code 1 means too short, 2 means the entries differ, and any other code, such as 3, means the
    // old password was wrong.
    int resid = R.string.invalid_password;
    switch (errorType) {
    case 1:
      resid = R.string.len_too_short;
      break;
    case 2:
      resid = R.string.mismatch_password;
      break;
    }
    Toast toast = Toast.makeText(getContext(), resid, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  String savedPassword;
  @Override
  protected View onCreateDialogView() {
    Context ctx = this.getContext();
    LayoutInflater inflater = (LayoutInflater) 
        ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    View view = inflater.inflate(R.layout.password, null);
    
    // Read each time the dialog opens, so onDialogClosed compares against the value as it was at
    // that moment.
    savedPassword = this.getPersistedString("");
    
    oldPasswordField = (EditText)view.findViewById(R.id.oldpassword);
    newPasswordField = (EditText)view.findViewById(R.id.password);
    confirmField = (EditText)view.findViewById(R.id.confirm);
    
    if (savedPassword != null && savedPassword.length() > 0) {
      TextView t = (TextView)view.findViewById(R.id.tpassword);
      t.setText(R.string.new_password);
      newPasswordField.setHint(R.string.enter_new_password);
    } else {
      TextView t = (TextView)view.findViewById(R.id.toldpassword);
      t.setVisibility(View.GONE);
      oldPasswordField.setVisibility(View.GONE);
      
      t = (TextView)view.findViewById(R.id.tpassword);
      t.setText(R.string.password);
      newPasswordField.setHint(R.string.enter_password);
    }
    
    return view;
  }
  
  @Override
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    if (positiveResult) {
      // When a password is stored, the old one must match exactly or nothing changes.
      if (savedPassword != null && savedPassword.length() > 0) {
        String oldpass = oldPasswordField.getText().toString();
        if (!oldpass.equals(savedPassword)) {
          showError(3);
          return;
        }
      }
      
      String pass = newPasswordField.getText().toString();
      String pass2 = confirmField.getText().toString();
      // Both entries need at least 4 characters, so abc is rejected as too short, and they must
      // then be equal.
      if (pass.length() < 4 || pass2.length() < 4) {
        showError(1);
      } else {
        if (!pass.contentEquals(pass2)) {
          showError(2);
        } else {
          if (shouldPersist()) {
            persistString(pass);
          }
          // notifyChanged lets the preference screen refresh after the new value is stored.
          notifyChanged();
        }
      }
    }
  }

}
