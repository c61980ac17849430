package com.solmetec.xwriter;

import android.view.View;

/**
 * Browser "reset" listener object.
 */
final class BrowserResetListener implements View.OnClickListener 
{
  final BrowserActivity activity;
  
  BrowserResetListener(BrowserActivity activity) 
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
			activity.updateFileList();

			if (activity.adapter != null)
				activity.adapter.notifyDataSetChanged();
		}
  }
}
