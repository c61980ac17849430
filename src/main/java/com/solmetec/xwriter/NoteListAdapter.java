/*
 * Feeds a list view with the activity's folders followed by its notes. It reads the shared folders
 * and notes lists on every call, so the count and the rows follow whatever those lists hold when
 * the view asks. Each row is inflated once from R.layout.list at a fixed height of 60 dp and then
 * recycled, and getView fills in the icon, lock, title and date for the item at that position. The
 * date follows the activity's sortOrder: 0 shows the creation time and any other value shows the
 * modification time.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class NoteListAdapter extends BaseAdapter 
{
	final xWriterActivity activity;
	private int layoutId = R.layout.list;
	private LayoutInflater inflater;
	private int itemHeight;

	public NoteListAdapter(xWriterActivity xWriterActivity, Context context) {
		this.activity = xWriterActivity;
		inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		itemHeight = activity.dpToPx(60);
	}

	@Override
	public int getCount() {
		int n = 0;
		n += activity.folders.size();
		n += activity.notes.size();
		return n;
	}

	@Override
	public Object getItem(int position) {
		// Item and id are just the position; callers resolve it against the activity's folders and
		// notes lists themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int nFolders = activity.folders.size();
		View v;
		// Every field is set on both branches, including clearing the folder and lock images,
		// because a recycled row may still show values from the item it held before.
		if (convertView == null) {
			v = inflater.inflate(layoutId, null);
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight));
		} else {
			v = convertView;
		}

		// Folders come first, then notes
		if (position < nFolders) {
			// With 3 folders, positions 0 to 2 are folders and position 3 is the first one handed
			// to toNoteIndex.
			Folder f = activity.folders.get(position);

			ImageView folderImg = (ImageView) v.findViewById(R.id.folder);
			ImageView lockImg = (ImageView) v.findViewById(R.id.lock);

			folderImg.setImageResource(activity.folderIcons[f.iconIndex]);

			// A null or empty password counts as unlocked, and the lock image is cleared in that
			// case.
			if ( (f.password != null) && (f.password.length() > 0) )
				lockImg.setImageResource(R.drawable.lock_icon);
			else
				lockImg.setImageDrawable(null);
			
			TextView titleText = (TextView) v.findViewById(R.id.title);
			titleText.setText(f.fileName);
			
			TextView dateText = (TextView) v.findViewById(R.id.date);
			if (activity.sortOrder == 0)
				dateText.setText(f.formatCreated());
			else
				dateText.setText(f.formatModified());
		} else {
			Note n = activity.notes.get(activity.toNoteIndex(position));

			ImageView folderImg = (ImageView) v.findViewById(R.id.folder);
			ImageView lockImg = (ImageView) v.findViewById(R.id.lock);

			// A note row has no folder icon, so the image is cleared in case this row last showed
			// a folder.
			folderImg.setImageDrawable(null);
			
			if ( (n.password != null) && (n.password.length() > 0) )
				lockImg.setImageResource(R.drawable.lock_icon);
			else
				lockImg.setImageDrawable(null);
			
			TextView titleText = (TextView) v.findViewById(R.id.title);
			titleText.setText(n.title);
			
			TextView dateText = (TextView) v.findViewById(R.id.date);
			if (activity.sortOrder == 0)
				dateText.setText(n.formatCreated());
			else
				dateText.setText(n.formatModified());
		}

		return v;
	}
}
