/*
 * Checks that the launch intent starts xWriterActivity and that its first screen shows the root
 * "/" followed only by Work and Shopping. The nested /Work/Deeper/ folder is not listed, and the
 * folder comes ahead of the note.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void launchIntentStartsMainScreenListingDatabase() throws Exception {
		NoteStore store = new NoteStore(RuntimeEnvironment.getApplication()).open();
		store.insertFolder("/Work/", 0);
		store.insertFolder("/Work/Deeper/", 0);
		store.insertNoteWithContent("Shopping", "milk\r\neggs", "/");
		store.close();

		Activity activity = StartApp.launch();

		assertEquals(xWriterActivity.class, activity.getClass());
		assertEquals(Arrays.asList("/", "Work", "Shopping"), StartApp.screen(activity));
	}
}
