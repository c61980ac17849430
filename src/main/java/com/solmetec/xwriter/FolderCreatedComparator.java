/*
 * Orders Folder objects by their created value, newest first, because the second folder is
 * compared with the first; the stored activity is not consulted.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

final class FolderCreatedComparator implements Comparator {
   final xWriterActivity activity;

   FolderCreatedComparator(xWriterActivity xwriterActivity) {
      activity = xwriterActivity;
   }

   @Override
   public final int compare(Object o1, Object o2) {
      Folder folder1 = (Folder)o1;
      Folder folder2 = (Folder)o2;
      return folder2.created.compareTo(folder1.created);
   }

}
