/*
 * Orders notes newest first by creation time: because note2 is compared with note1, a note created
 * at 200 sorts before one created at 100.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

final class NoteCreatedComparator implements Comparator
{
	final xWriterActivity activity;

	NoteCreatedComparator(xWriterActivity xwa)
	{
		this.activity = xwa;
	}

	public final int compare(Object object1, Object object2)
	{
		Note note1 = (Note) object1;
		Note note2 = (Note) object2;

		return note2.created.compareTo(note1.created);
	}
}
