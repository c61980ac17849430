/*
 * Seeds the Robolectric database from the xwriter.folders and xwriter.notes properties. It then
 * launches whatever activity the launch intent names and prints the directory bar, followed by one
 * title per grid item. The store is opened, filled and closed before launch, so the activity reads
 * the seeded rows. StartupTest also uses launch and screen.
 */
package com.solmetec.xwriter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts xWriter on Robolectric, the Android host: the manifest's MAIN/LAUNCHER activity is
 * launched from the package's launch intent with external storage mounted, and what the first
 * screen shows is printed. Run it with: mvn -q test -Dtest=StartApp
 * Robolectric gives each run a fresh database; -Dxwriter.folders=A,B and -Dxwriter.notes=C,D put
 * folders and notes into it (at "/") before the start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Launches the app the way the device's launcher does and returns the started activity. */
	/** The static store outlives a test's database unless closed, as onPause does. */
	static void closeStore() {
		if (xWriterActivity.database != null)
			xWriterActivity.database.close();
		// The field is nulled even when it was already null, so after this it never holds a closed
		// store.
		xWriterActivity.database = null;
	}

	static Activity launch() throws ClassNotFoundException {
		// A new process: no store is left open from an earlier start.
		closeStore();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		// Resolves the manifest's MAIN/LAUNCHER activity; if there is none, this is null and the
		// next line throws.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() carries the activity through create, start and resume, so its first screen is
		// built by the time get() returns.
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// Runs work posted to the main looper, so the grid holds its items before screen reads
		// them.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return activity;
	}

	/** The directory bar, then one line per listed item: its title. */
	static List<String> screen(Activity activity) {
		List<String> lines = new ArrayList<String>();
		lines.add(((TextView) activity.findViewById(R.id.directory)).getText().toString());
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		ListAdapter adapter = grid.getAdapter();
		// Passing null as the recycled view asks the adapter for a fresh row at each index.
		for (int i = 0; i < adapter.getCount(); i++)
			lines.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.title)).getText().toString());
		return lines;
	}

	@Test
	public void start() throws Exception {
		NoteStore store = new NoteStore(RuntimeEnvironment.getApplication()).open();
		// An unset property splits to one empty string, and "A,,B" yields an empty middle entry;
		// the length check skips both, so -Dxwriter.folders=Work inserts only "/Work/".
		for (String folder : System.getProperty("xwriter.folders", "").split(","))
			if (folder.length() > 0)
				store.insertFolder("/" + folder + "/", 0);
		for (String note : System.getProperty("xwriter.notes", "").split(","))
			if (note.length() > 0)
				store.insertNoteWithContent(note, "", "/");
		store.close();

		List<String> lines = screen(launch());
		System.out.println("xWriter - directory: " + lines.get(0));
		for (String line : lines.subList(1, lines.size()))
			System.out.println("  " + line);
		if (lines.size() == 1)
			System.out.println("  (no folders or notes)");
	}
}
