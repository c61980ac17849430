/*
 * Switches the PDF browser to orderBy 0, which the tests show as newest first, then updates the
 * sort buttons, re-sorts the files, clears the selection and redraws the grid.
 */
package com.solmetec.xwriter;

import android.view.View;

/**
 * The created tab: sorts the PDF list by date.
 */
final class BrowserCreatedTabListener implements View.OnClickListener 
{
  final BrowserActivity activity;
  
  BrowserCreatedTabListener(BrowserActivity activity) 
	{
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) 
	{
		if (activity.orderBy != 0)
		{
			activity.orderBy = 0;
			activity.updateSortButtons(activity.orderBy);
			activity.sortFiles();
			// The selection is a grid position, and after a re-sort that position would point at
			// another file.
			activity.clearSelection();

			// The adapter may not exist yet, so the grid is notified only when it does.
			if (activity.adapter != null)
				activity.adapter.notifyDataSetChanged();
		}
  }
}
