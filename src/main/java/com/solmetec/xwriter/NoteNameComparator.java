/*
 * Orders notes by title, ignoring case, so "apple" and "Apple" compare equal and "b" sorts after
 * both.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

final class NoteNameComparator implements Comparator
{
	final xWriterActivity activity;

	NoteNameComparator(xWriterActivity xwa)
	{
		this.activity = xwa;
	}

	public final int compare(Object object1, Object object2)
	{
		Note note1 = (Note)object1;
		Note note2 = (Note)object2;

		return note1.title.compareToIgnoreCase(note2.title);
	}
}
