/*
 * Holds one folder record: its id, full slash-separated name, icon index, password and three
 * timestamps, plus the last path segment kept as a display name. Both format methods format the
 * stored time and the current time with the activity's shared dateFormat, then hand both strings
 * to xWriterActivity.shortenDate, passing today's string first.
 */
package com.solmetec.xwriter;

public final class Folder
{
	final xWriterActivity activity;
	
	public Long folderId;
	public String name;
	public String fileName;
	public int iconIndex;
	public String password;
	public Long created;
	public Long modified;
	public Long accessed;

	Folder(xWriterActivity xwa, long id, String name, int icon, String password, long created, long modified, long accessed)
	{
		this.activity = xwa;
		this.folderId = id;
		this.name = new String(name);
		this.iconIndex = icon;
		this.password = new String(password);
		this.created = created;
		this.modified = modified;
		this.accessed = accessed;

		// For the name "/work/drafts" the split gives "", "work" and "drafts", so fileName becomes
		// "drafts".
		String[] parts = name.split("/");
		fileName = parts[(parts.length - 1)];
	}

	final String formatCreated()
	{
		String str1 = this.activity.dateFormat.format(this.created);
		String str2 = this.activity.dateFormat.format(Long.valueOf(System.currentTimeMillis()));

		return xWriterActivity.shortenDate(str2, str1);
	}

	final String formatModified()
	{
		String str1 = this.activity.dateFormat.format(this.modified);
		String str2 = this.activity.dateFormat.format(Long.valueOf(System.currentTimeMillis()));

		return xWriterActivity.shortenDate(str2, str1);
	}
}
