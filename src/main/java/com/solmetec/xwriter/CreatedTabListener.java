/*
 * Switches the main note list to sort order 0 when its tab is clicked, then marks that tab,
 * re-sorts and refreshes the adapter.
 */
package com.solmetec.xwriter;

import android.view.View;

final class CreatedTabListener implements View.OnClickListener
{
	final xWriterActivity activity;

	CreatedTabListener(xWriterActivity xwa)
	{
		this.activity = xwa;
	}

	public final void onClick(View view)
	{
		// A repeated click on the current tab does nothing.
		if (this.activity.sortOrder != 0)
		{
			this.activity.sortOrder = 0;
			this.activity.setSortTab(this.activity.sortOrder);
			this.activity.sortItems();
			this.activity.refreshAdapter();
		}
	}
}
