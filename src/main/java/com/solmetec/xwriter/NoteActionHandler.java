/*
 * Maps the index of a chosen action item to the NoteActivity feature it opens: the page gallery, a
 * settings dialog, search or misc options, password setup, or unlocking. Indices outside 0 to 8
 * match no case and do nothing.
 */
package com.solmetec.xwriter;

import android.content.Intent;

/**
 * Note activity action selection listener object.
 */
final class NoteActionHandler implements SelectionListener
{
	final NoteActivity activity;
	
	NoteActionHandler(NoteActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(int which)
	{
		switch(which)
		{
			case 0:
			{
				Intent intent = new Intent(activity, PageGallery.class);
				// The gallery's result comes back to the activity tagged with request code 1.
				activity.startActivityForResult(intent, 1);
				break;
			}
			case 1:
				NoteActivity.showTextColorDialog(activity);
				break;
			case 2:
				NoteActivity.showPageLayoutDialog(activity);
				break;
			case 3:
				NoteActivity.showFontDialog(activity);
				break;
			case 4:
				NoteActivity.showKeyboardDialog(activity);
				break;
			case 5:
				activity.showSearchOptions();
				break;
			case 6:
				activity.showMiscOptions();
				break;
			case 7:
				activity.showSetPasswordDialog();
				break;
			case 8:
				// Unlocking is offered only when a password hash is stored; with a null or empty
				// hash this choice does nothing.
				if ((activity.passwordHash != null) && (activity.passwordHash.length() > 0))
					activity.showUnlockDialog();
				break;
		}
	}
}
