/*
 * Switches the main note list to sort order 1 when its tab is clicked, then marks that tab,
 * re-sorts the items and refreshes the adapter.
 */
package com.solmetec.xwriter;

import android.view.View;

final class ModifiedTabListener implements View.OnClickListener {
   final xWriterActivity activity;

   ModifiedTabListener(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final void onClick(View arg0) {
      // A click on the tab already in use does nothing.
      if (activity.sortOrder != 1) {
         activity.sortOrder = 1;
         activity.setSortTab(activity.sortOrder);
         activity.sortItems();
         activity.refreshAdapter();
      }
   }

}
