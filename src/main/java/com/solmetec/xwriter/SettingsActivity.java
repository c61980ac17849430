/*
 * Shows the app's preference screen and keeps each summary line showing its current value.
 * onCreate saves each preference's base summary text and appends the stored value, and
 * onSharedPreferenceChanged redoes this for whichever key changed. The change listener is
 * registered only between onResume and onPause. The list preferences store 1-based positions as
 * strings, so a label is shown as array[value - 1]. The screen also builds the version title and
 * opens an email chooser for feedback.
 */
package com.solmetec.xwriter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener 
{
  /**
   * Base summaries from the preference XML, saved before any value is appended, so each update
   * rebuilds from the base rather than extending an already extended summary.
   */
  private String emailSummary;
  private String orientationSummary;
	private String sizeSummary;
  private String marginSummary;
	private String fontSizeSummary;

  /**
   * Returns the package's versionName, or null if the lookup fails; in that case the title ends in
   * "null" through string concatenation.
   */
  private String getVersionName() 
	{
    String result = null;

    try 
		{
      result = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } 
		catch(PackageManager.NameNotFoundException e)
		{
			;
		}

    return result;
  }
  
	/** 
	 * Launch a chooser to send an email to the developer.
	 */
	public final void sendFeedbackEmail() 
	{
		// The chooser lists the apps that handle ACTION_SEND for this type, with the recipient
		// filled in.
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.email_developer)));
	}

	/**
	 * Attached to the email_developer preference at the end of onCreate.
	 */
	public Preference.OnPreferenceClickListener emailClickListener = new SettingsPreferenceClickListener(this);

  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.layout.settings);

		Preference emailPref = findPreference("email_recipient");
		Preference orientationPref = findPreference("pdf_orientation");
		Preference sizePref = findPreference("pdf_size");
    Preference marginPref = findPreference("pdf_margin");
		Preference fontSizePref = findPreference("pdf_font_size");

    SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
    
    // The XML summary must be non-null or toString throws; it is read before setSummary replaces
    // it.
    emailSummary = emailPref.getSummary().toString();
		emailPref.setSummary(emailSummary + ": " + shared.getString("email_recipient", ""));

    orientationSummary = orientationPref.getSummary().toString();
		// Stored as a string, so it is parsed; 2 shows orientations[1]. Text that is not a number
		// throws NumberFormatException, and a value outside 1 to the array length throws an index
		// exception.
		int orientation = Integer.parseInt(shared.getString("pdf_orientation", "1"));
		String[] orientations = getResources().getStringArray(R.array.orientations);
		orientationPref.setSummary(orientationSummary + ": " + orientations[orientation - 1]);

    sizeSummary = sizePref.getSummary().toString();
		int size = Integer.parseInt(shared.getString("pdf_size", "6"));
		String[] sizes = getResources().getStringArray(R.array.sizes);
		sizePref.setSummary(sizeSummary + ": " + sizes[size - 1]);

    marginSummary = marginPref.getSummary().toString();
		int margin = Integer.parseInt(shared.getString("pdf_margin", "1"));
		String[] margins = getResources().getStringArray(R.array.margins);
		marginPref.setSummary(marginSummary + ": " + margins[margin - 1]);

		fontSizeSummary = fontSizePref.getSummary().toString();
		// Stored as an int, unlike the list preferences, so it is shown without any array lookup.
		int fontSize = shared.getInt("pdf_font_size", 10);
		fontSizePref.setSummary(fontSizeSummary + ": " + fontSize);
		
    Preference versionPref = findPreference("version");
		String title = getResources().getString(R.string.app_name);

		// Gives "<app name> <version word> " before the versionName is appended.
		title += " " + getResources().getString(R.string.version) + " ";
    versionPref.setTitle(title + getVersionName());

		Preference emailDevPref = findPreference("email_developer");
		emailDevPref.setOnPreferenceClickListener(emailClickListener);
  }

  @Override
  protected void onResume() 
  {
    // While registered, any change made on this screen updates its summary at once.
    super.onResume();
    // Set up a listener whenever a key changes
    getPreferenceScreen().getSharedPreferences()
      .registerOnSharedPreferenceChangeListener(this);
  }
  
  @Override
  protected void onPause() 
  {
    super.onPause();
    // Unregister the listener while paused
    getPreferenceScreen().getSharedPreferences()
      .unregisterOnSharedPreferenceChangeListener(this);
  }

	@Override
	public boolean onSearchRequested()
	{
	   // Returning false keeps the search key from starting a search on this screen.
	   return false;      
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences shared, String key) 
  {
		
		// Each branch rebuilds only the changed key's summary from its saved base, using the same
		// lookup as onCreate.
		if (key.equals("email_recipient"))
		{
			Preference emailPref = findPreference("email_recipient");
			emailPref.setSummary(emailSummary + ": " + shared.getString("email_recipient", ""));
		}
		else if (key.equals("pdf_orientation"))
    {
			Preference orientationPref = findPreference("pdf_orientation");
      int orientation = Integer.parseInt(shared.getString("pdf_orientation", "1"));
			String[] orientations = getResources().getStringArray(R.array.orientations);
      orientationPref.setSummary(orientationSummary + ": " + orientations[orientation - 1]);
		}
    else if (key.equals("pdf_size"))
    {
      Preference sizePref = findPreference("pdf_size");
      int size = Integer.parseInt(shared.getString("pdf_size", "6"));
			String[] sizes = getResources().getStringArray(R.array.sizes);
      sizePref.setSummary(sizeSummary + ": " + sizes[size - 1]);
    }
    else if (key.equals("pdf_margin"))
    {
      Preference marginPref = findPreference("pdf_margin");
			int margin = Integer.parseInt(shared.getString("pdf_margin", "1"));
			String[] margins = getResources().getStringArray(R.array.margins);
      marginPref.setSummary(marginSummary + ": " + margins[margin - 1]);
    }
    else if (key.equals("pdf_font_size"))
    {
      Preference fontSizePref = findPreference("pdf_font_size");
			// Unlike the other branches, this one reloads the base from the pdf_font_size string
			// resource, replacing the text saved in onCreate.
			fontSizeSummary = getResources().getString(R.string.pdf_font_size);
			int fontSize = shared.getInt("pdf_font_size", 10);
			fontSizePref.setSummary(fontSizeSummary + ": " + fontSize);
    }
  }
}
