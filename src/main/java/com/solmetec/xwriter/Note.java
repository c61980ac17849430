/*
 * Holds one note record: title, owning folder path, text content, password, paper, font and color
 * choices, three timestamps and a page count. The constructor copies every string with new String,
 * so a null title, folder, content or password throws. formatCreated and formatModified work as in
 * Folder: the stored time and the current time are both formatted with the activity's dateFormat
 * and passed to xWriterActivity.shortenDate, with the current time first.
 */
package com.solmetec.xwriter;

public final class Note
{
	final xWriterActivity activity;
	
	public Long noteId;
	public String title;
	public String folder;
	public String content;
	public String password;
	public int paperIndex;
	public int fontIndex;
	public int textColor;
	public Long created;
	public Long modified;
	public Long accessed;
	public int pageCount;

	Note(xWriterActivity xwa, long id, String title, String folder, String content, String password,
			int paperIndex, int fontIndex, int textColor,
			long created, long modified, long accessed, int pageCount)
	{
		this.activity = xwa;
		this.noteId = id;
		this.title = new String(title);
		this.folder = new String(folder);
		this.content = new String(content);
		this.password = new String(password);
		this.paperIndex = paperIndex;
		this.fontIndex = fontIndex;
		this.textColor = textColor;
		this.created = created;
		this.modified = modified;
		this.accessed = accessed;
		this.pageCount = pageCount;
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
