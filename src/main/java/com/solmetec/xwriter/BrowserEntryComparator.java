package com.solmetec.xwriter;

import java.util.Comparator;

final class BrowserEntryComparator implements Comparator
{
	final BrowserActivity activity;

	BrowserEntryComparator(BrowserActivity wsBrowserActivity)
	{
		this.activity = wsBrowserActivity;
	}

	public final int compare(Object object1, Object object2)
	{
		FileEntry fe1 = (FileEntry) object1;
		FileEntry fe2 = (FileEntry) object2;

		return fe2.date.compareTo(fe1.date);
	}
}
