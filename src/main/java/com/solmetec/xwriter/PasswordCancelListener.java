package com.solmetec.xwriter;

import android.content.DialogInterface;

final class PasswordCancelListener implements DialogInterface.OnClickListener {
	final xWriterActivity activity;

	PasswordCancelListener(xWriterActivity xwriterActivity) {
		activity = xwriterActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
