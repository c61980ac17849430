/*
 * Orders FileEntry objects by title, ignoring case, so "Alpha", "beta" and "gamma" sort
 * alphabetically rather than with capitals first.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

final class FileTitleComparator implements Comparator {
   final BrowserActivity activity;

   FileTitleComparator(BrowserActivity browseractivity) {
      activity = browseractivity;
   }

   @Override
   public final int compare(Object arg1, Object arg2) {
      FileEntry a = (FileEntry)arg1;
      FileEntry b = (FileEntry)arg2;
      return a.title.compareToIgnoreCase(b.title);
   }

}
