package com.solmetec.xwriter;

import android.content.DialogInterface;

final class MoveNoteCancelListener2 implements DialogInterface.OnClickListener {
	final xWriterActivity activity;

	MoveNoteCancelListener2(xWriterActivity xwriterActivity) {
		activity = xwriterActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
