/*
 * Holds one listed file's name, title and timestamp for the file browser.
 */
package com.solmetec.xwriter;

final class FileEntry {
	String name;
	String title;
	Long date;
	final BrowserActivity activity;

	FileEntry(BrowserActivity a, String filename, String title, long filedate) {
		activity = a;
		name = filename;
		this.title = title;
		date = filedate;
	}

	// Shortens the formatted date when it shares a prefix with the current time
	final String getDisplayDate() {
		String formatted = activity.dateFormat.format(date);
		Long now = System.currentTimeMillis();
		String current = activity.dateFormat.format(now);

		// A match on the first 11 characters of now keeps the text from index 11; otherwise a
		// match on the first 4 keeps it from index 5; otherwise only the first 11 characters
		// remain.
		return formatted.contains(current.substring(0, 11)) ? formatted.substring(11)
				: formatted.contains(current.substring(0, 4)) ? formatted.substring(5) : formatted.substring(0, 11);
	}
}
