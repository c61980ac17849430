/*
 * Orders notes newest first by modification time: note2 is compared with note1, so a time of 200
 * sorts before 100.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

final class NoteModifiedComparator implements Comparator
{
	final xWriterActivity activity;
	
	NoteModifiedComparator(xWriterActivity xwa)
	{
		this.activity = xwa;
	}

	public final int compare(Object object1, Object object2)
	{
		Note note1 = (Note) object1;
		Note note2 = (Note) object2;

		return note2.modified.compareTo(note1.modified);
	}
}
