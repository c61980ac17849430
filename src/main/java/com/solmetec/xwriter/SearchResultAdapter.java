/*
 * Shows the activity's notes as search-result rows that are 100 dp tall, built from
 * R.layout.list_search. Unlike NoteListAdapter it counts only notes and no folders. Beside the
 * title, lock icon and date, each row adds the note's full content, its folder path and a page
 * count. As in the other adapters, the date follows sortOrder: 0 shows the creation time and any
 * other value shows the modification time.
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

public final class SearchResultAdapter extends BaseAdapter
{
	final xWriterActivity activity;
	  private int layoutId = R.layout.list_search;
	  private LayoutInflater inflater;

	  private int itemHeight;

	  public SearchResultAdapter(xWriterActivity xWriterActivity, Context context) {
	      this.activity = xWriterActivity;

	    inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    itemHeight = activity.dpToPx(100);
	  }

	  @Override
	  public int getCount() {
	    return activity.notes.size();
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
	  public View getView(int position, View convertView, ViewGroup parent) {
	    View v;
	    if (convertView == null) {
	      v = inflater.inflate(layoutId, null);
	      v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight));
	    } else {
	      v = convertView;
	    }

		    // Each position from 0 to notes.size()-1 goes through activity.toNoteIndex before it
		    // is used to index notes.
		    Note n = activity.notes.get(activity.toNoteIndex(position));

	    ImageView lockImg = (ImageView) v.findViewById(R.id.lock);

	    // The lock is set or cleared on every bind so that a recycled row never keeps another
	    // note's lock.
	    if ( (n.password != null) && (n.password.length() > 0) )
	      lockImg.setImageResource(R.drawable.lock_icon);
	    else
	      lockImg.setImageDrawable(null);

	    TextView titleText = (TextView) v.findViewById(R.id.title);
	    titleText.setText(n.title);

	    TextView contentText = (TextView) v.findViewById(R.id.content);
	    contentText.setText(n.content);

	    TextView folderText = (TextView) v.findViewById(R.id.folder);
	    folderText.setText(n.folder);

	    TextView dateText = (TextView) v.findViewById(R.id.date);
	    if (activity.sortOrder == 0)
	      dateText.setText(n.formatCreated());
	    else
	      dateText.setText(n.formatModified());

	    TextView pageCountText = (TextView) v.findViewById(R.id.page_count);
	    // The count and the localized pages string are joined by a space, so 3 and "pages" give "3
	    // pages".
	    pageCountText.setText(Integer.toString(n.pageCount) + " " + activity.getResources().getString(R.string.pages));

	    return v;
	  }
}
