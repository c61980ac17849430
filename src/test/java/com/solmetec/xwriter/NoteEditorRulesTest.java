/*
 * Tests UndoHistory's ordering on its own, with TextEditRecords it never applies, and checks that
 * NoteActivity splits stored content into pages and joins them back unchanged, using the
 * NoteEditorTest helpers to seed and open notes.
 */
package com.solmetec.xwriter;

import static com.solmetec.xwriter.NoteEditorTest.open;
import static com.solmetec.xwriter.NoteEditorTest.pages;
import static com.solmetec.xwriter.NoteEditorTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the editor's jobs rest on: undo/redo order, page splitting and joining. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorRulesTest {

	@Test
	public void undoTakesNewestFirstRedoReplaysAndANewEditDropsRedo() {
		UndoHistory history = new UndoHistory(null);
		TextEditRecord first = new TextEditRecord(null, 0, "", "a");
		TextEditRecord second = new TextEditRecord(null, 1, "", "b");
		history.add(first);
		history.add(second);

		// Undo hands records back newest first and returns null once none are left.
		assertSame(second, history.undo());
		assertSame(first, history.undo());
		assertNull(history.undo());
		assertSame(first, history.redo());
		assertSame(second, history.redo());
		assertNull(history.redo());

		// After one undo, adding a new record clears the redo side, so the undone record cannot
		// come back.
		assertSame(second, history.undo());
		history.add(new TextEditRecord(null, 1, "", "c"));
		assertNull(history.redo());
		// reset also empties the undo side.
		history.reset();
		assertNull(history.undo());
	}

	@Test
	public void pagesSplitAtCrLfAndJoinBackUnchanged() {
		// Only "\r\n" separates pages: a lone "\n" or "\r" stays inside a page, a trailing or
		// leading separator makes an empty page, and empty content is a single empty page.
		String[] contents = { "", "a\r\n", "\r\na", "a\r\n\r\nb", "a\nb\rc" };
		List<List<String>> expected = Arrays.asList(Arrays.asList(""), Arrays.asList("a", ""), Arrays.asList("", "a"),
			Arrays.asList("a", "", "b"), Arrays.asList("a\nb\rc"));
		for (int i = 0; i < contents.length; i++) {
			NoteActivity a = open(seed("N", contents[i])).get();
			assertEquals(expected.get(i), pages(a));
			// Joining with the same separator restores the stored text exactly, including empty
			// pages.
			assertEquals(contents[i], a.joinPages("\r\n"));
		}
	}
}
