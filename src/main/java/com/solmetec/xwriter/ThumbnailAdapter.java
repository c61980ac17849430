/*
 * Feeds a grid of thumbnails, folders first and then notes, from the activity's shared folders and
 * notes lists. Each cell is inflated from R.layout.thumbnail at a fixed size of 190 by 308 and
 * recycled across both kinds of item. A folder cell shows its icon as the background with hide()
 * called and empty text. A locked note shows the thumb_lock picture instead of its text. An open
 * note shows its content with its paper's ruling, line color, background, font and text color,
 * plus a page count label.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class ThumbnailAdapter extends BaseAdapter
{
	final xWriterActivity activity;
	
	  private int layoutId = R.layout.thumbnail;
	  private LayoutInflater inflater;

	  public ThumbnailAdapter(xWriterActivity xWriterActivity, Context context)
	  {
	      this.activity = xWriterActivity;

	      inflater = (LayoutInflater) context
	          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	    return position;
	  }

	  @Override
	  public long getItemId(int position) {
	    return position;
	  }

	  @Override
	  public View getView(int position, View oldView, ViewGroup parent) {
	    View v;
	    // Folders come first, then notes
	    if (position < activity.folders.size()) {
	      if (oldView == null) {
	        v = inflater.inflate(layoutId, null);
	        // These sizes are raw pixels, unlike the dp-converted row heights of the list
	        // adapters.
	        v.setLayoutParams(new AbsListView.LayoutParams(190, 308));
	      } else {
	        v = oldView;
	      }

		      Folder f = activity.folders.get(position);

	      ThumbTextView thumbTextView = (ThumbTextView) v.findViewById(R.id.thumb);
	      // A recycled cell may last have shown an open note, so hide() is called and the text
	      // emptied before the folder icon is set.
	      thumbTextView.hide();
	      thumbTextView.setBackgroundResource(activity.folderIcons[f.iconIndex]);
	      thumbTextView.setText("");

	      TextView titleText = (TextView) v.findViewById(R.id.title);
	      titleText.setText(f.fileName);

	      TextView dateText = (TextView) v.findViewById(R.id.date);
	      if (activity.sortOrder == 0)
	        dateText.setText(f.formatCreated());
	      else
	        dateText.setText(f.formatModified());
	    } else {
	      if (oldView == null) {
	        v = inflater.inflate(layoutId, null);
	        v.setLayoutParams(new AbsListView.LayoutParams(190, 308));
	      } else {
	        v = oldView;
	      }

		      Note n = activity.notes.get(activity.toNoteIndex(position));

	      ThumbTextView thumbTextView = (ThumbTextView) v.findViewById(R.id.thumb);
	      // Any non-empty password hides the content, while a null or empty password counts as
	      // unlocked.
	      if ( (n.password != null) && (n.password.length() > 0) ) {
	          thumbTextView.hide();
	          thumbTextView.setBackgroundResource(R.drawable.thumb_lock);
	          thumbTextView.setText("");
	      } else {
	          // paperIndex indexes three parallel arrays, ruledLines, lineColors and bookIcons, so
	          // each of them needs an entry for every paper index a note can hold.
	          thumbTextView.bind(xWriterActivity.ruledLines[n.paperIndex], xWriterActivity.lineColors[n.paperIndex],false,Integer.toString(n.pageCount) + " " + activity.getResources().getString(R.string.pages));
	          thumbTextView.setBackgroundResource(activity.bookIcons[n.paperIndex]);
	          // The font comes from NoteActivity.typefaceFor, which maps the note's fontIndex to a
	          // typeface.
	          thumbTextView.setTypeface(NoteActivity.typefaceFor(n.fontIndex));
	          thumbTextView.setTextColor(n.textColor);
	          thumbTextView.setText(n.content);
	      }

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
