/*
 * Drives SettingsActivity under Robolectric by finding each preference by key, clicking its row in
 * the preference ListView and working the dialog it opens. Assertions read the summaries shown,
 * the default shared preferences and the latest toast. Each helper idles the main looper after
 * acting, so listeners, summary updates and dialogs have run before the next check. The password
 * checks run in order and depend on the value the earlier steps stored.
 */
package com.solmetec.xwriter;

import static com.solmetec.xwriter.MainScreenTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (job 27): summaries, their changes through each kind of preference dialog, the password checks, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest {

	private SettingsActivity settings() {
		// setup() runs the lifecycle to resumed; idling afterwards lets posted work finish before
		// summaries are read.
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		idle();
		return s;
	}

	/** Taps the preference in the settings list; returns its dialog, if it opens one. */
	private static AlertDialog click(SettingsActivity s, String key) {
		Preference p = s.findPreference(key);
		ListView list = s.getListView();
		ListAdapter adapter = list.getAdapter();
		// Matches by identity against the adapter's items, so the click lands on the row holding
		// this Preference; if no row matches, nothing is clicked.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) == p)
				list.performItemClick(null, i, i);
		idle();
		// Returns the most recent alert dialog shown anywhere, which is an earlier dialog, or
		// null, when this preference opens none.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String summary(SettingsActivity s, String key) {
		// Throws NullPointerException if the preference has no summary.
		return s.findPreference(key).getSummary().toString();
	}

	private static void ok(AlertDialog dialog) {
		// Idling after the click lets the preference store its value and refresh its summary
		// before the caller checks them.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Fills the password dialog (old, new, confirm) and presses OK. */
	private static void password(SettingsActivity s, String old, String pass, String confirm) {
		AlertDialog d = click(s, "pdf_owner_password");
		((EditText) d.findViewById(R.id.oldpassword)).setText(old);
		((EditText) d.findViewById(R.id.password)).setText(pass);
		((EditText) d.findViewById(R.id.confirm)).setText(confirm);
		ok(d);
	}

	@Test
	public void summariesShowTheValuesAndFollowChanges() {
		SettingsActivity s = settings();
		// The recipient summary is a fixed prefix followed by the stored address, empty at first.
		assertEquals("Send exported files to: ", summary(s, "email_recipient"));
		assertEquals(s.getString(R.string.summary_orientation) + ": Portrait", summary(s, "pdf_orientation"));
		assertEquals(s.getString(R.string.summary_size) + ": A4", summary(s, "pdf_size"));
		assertEquals(s.getString(R.string.summary_margin) + ": Normal (1 in, top 3 cm)", summary(s, "pdf_margin"));
		assertEquals(s.getString(R.string.pdf_font_size) + ": 10", summary(s, "pdf_font_size"));
		assertEquals(s.getString(R.string.app_name) + " " + s.getString(R.string.version) + " 1.0",
				s.findPreference("version").getTitle().toString());

		// Item 0 of the size list is Letter, so picking it moves the summary off the A4 default.
		shadowOf(click(s, "pdf_size")).clickOnItem(0);
		idle();
		assertEquals(s.getString(R.string.summary_size) + ": Letter", summary(s, "pdf_size"));

		AlertDialog d = click(s, "pdf_font_size");
		((SeekBar) d.findViewById(R.id.seek_bar)).setProgress(14); // the bar starts at 6
		ok(d);
		assertEquals(20, PreferenceManager.getDefaultSharedPreferences(s).getInt("pdf_font_size", 0));
		assertEquals(s.getString(R.string.pdf_font_size) + ": 20", summary(s, "pdf_font_size"));

		click(s, "email_recipient");
		((EditTextPreference) s.findPreference("email_recipient")).getEditText().setText("me@mail.example");
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Send exported files to: me@mail.example", summary(s, "email_recipient"));
	}

	@Test
	public void passwordPreferenceChecksLengthConfirmationAndOldPassword() {
		SettingsActivity s = settings();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(s);
		// Three characters fail the length check; four pass it, so the next call reaches the
		// confirmation check.
		password(s, "", "abc", "abc");
		assertEquals(s.getString(R.string.len_too_short), ShadowToast.getTextOfLatestToast());
		password(s, "", "abcd", "abce");
		assertEquals(s.getString(R.string.mismatch_password), ShadowToast.getTextOfLatestToast());
		// Neither rejected attempt wrote anything.
		assertEquals("", prefs.getString("pdf_owner_password", ""));

		// With no password stored yet, an empty old password is accepted.
		password(s, "", "abcd", "abcd");
		assertEquals("abcd", prefs.getString("pdf_owner_password", ""));
		// A wrong old password is refused and the stored value stays as it was.
		password(s, "nope", "efgh", "efgh");
		assertEquals(s.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
		assertEquals("abcd", prefs.getString("pdf_owner_password", ""));
		password(s, "abcd", "efgh", "efgh");
		assertEquals("efgh", prefs.getString("pdf_owner_password", ""));
	}

	@Test
	public void emailDeveloperSendsTheFeedbackChooser() {
		SettingsActivity s = settings();
		// This preference opens no dialog; the click starts an activity instead.
		click(s, "email_developer");
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The send intent carries exactly one recipient in EXTRA_EMAIL.
		assertArrayEquals(new String[] { "support@mail.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
