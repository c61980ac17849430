/*
 * Orders two Folder objects by full name, ignoring case, so "/b" sorts after "/A"; the activity
 * reference is not read here.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

final class FolderNameComparator implements Comparator
{
	final xWriterActivity activity;

	FolderNameComparator(xWriterActivity xwa)
	{
		this.activity = xwa;
	}

	public final int compare(Object object1, Object object2)
	{
		Folder folder1 = (Folder)object1;
		Folder folder2 = (Folder)object2;

		return folder1.name.compareToIgnoreCase(folder2.name);
	}
}
