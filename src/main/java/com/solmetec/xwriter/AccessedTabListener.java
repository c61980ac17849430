/*
 * Switches the main note list to sort order 2 when its tab is clicked, then marks that tab,
 * re-sorts the items and refreshes the adapter, in that order.
 */
package com.solmetec.xwriter;

import android.view.View;

final class AccessedTabListener implements View.OnClickListener {
   final xWriterActivity activity;

   AccessedTabListener(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final void onClick(View arg0) {
      // A click on the tab already in use does nothing, so the list is not re-sorted or redrawn.
      if (activity.sortOrder != 2) {
         activity.sortOrder = 2;
         activity.setSortTab(activity.sortOrder);
         activity.sortItems();
         activity.refreshAdapter();
      }
   }

}
