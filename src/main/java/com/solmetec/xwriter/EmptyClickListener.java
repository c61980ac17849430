/*
 * A dialog click handler that ignores every click; it keeps the activity reference but never reads
 * it.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener
{
	final xWriterActivity activity;

	EmptyClickListener(xWriterActivity xwa)
	{
		this.activity = xwa;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
