/*
 * Orders FileEntry objects by date, newest first, because the second entry's date is compared with
 * the first's.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

final class FileDateComparator implements Comparator
{
	final BrowserActivity activity;

	FileDateComparator(BrowserActivity browserActivity)
	{
		this.activity = browserActivity;
	}

	public final int compare(Object object1, Object object2)
	{
		// The raw Comparator casts both arguments, so any other type throws ClassCastException.
		FileEntry fe1 = (FileEntry) object1;
		FileEntry fe2 = (FileEntry) object2;

		return fe2.date.compareTo(fe1.date);
	}
}
