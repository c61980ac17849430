/*
 * Feeds the browser activity's pdfFiles list to a ListView, one inflated file_list row per entry,
 * drawing the row at the activity's selectedIndex in red and the others in white. Item and id are
 * both just the position, so callers index pdfFiles themselves. Row height, icon and date format
 * all come from the activity, so changing them there changes every row.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class FileListAdapter extends BaseAdapter {

	final BrowserActivity activity;
    private LayoutInflater mInflater;
    private int mResource = R.layout.file_list;

    public FileListAdapter(BrowserActivity a, Context context) {
    	super();
    	activity = a;
    	
        // Cache the LayoutInflater to avoid asking for a new one each time.
        mInflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public final int getCount() {

    	// The count follows pdfFiles live, so the activity must call notifyDataSetChanged after
    	// changing that list.
    	return activity.pdfFiles.size();
    }

    public final Object getItem(int position) {

    	// Returns the position, not the FileEntry.
    	return position;
    }

    public final long getItemId(int position) {

    	return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            // Fresh rows get the fixed-height layout params, icon and padding once; recycled rows
            // keep them and only get text and colors refreshed.
            convertView = mInflater.inflate(mResource, null);
            
            // row height comes from the activity
            FileEntry fe = activity.pdfFiles.get(position);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, activity.itemSizePx);
            convertView.setLayoutParams(lp);
            
            TextView textTitle = (TextView)convertView.findViewById(R.id.title);
            // Both branches set the colors every time, since a recycled row may last have shown
            // the selected entry.
            textTitle.setTextColor(activity.selectedIndex == position ? Color.RED : Color.WHITE);
            textTitle.setText(fe.title);
            textTitle.setCompoundDrawablePadding(6);
            textTitle.setCompoundDrawablesWithIntrinsicBounds(activity.pdfIcon, null, null, null);
            TextView textDate = (TextView)convertView.findViewById(R.id.date);
            textDate.setTextColor(activity.selectedIndex != position ? Color.WHITE : Color.RED);
            textDate.setText(fe.getDisplayDate());
        } else {
            FileEntry fe = activity.pdfFiles.get(position);
            TextView textTitle = (TextView)convertView.findViewById(R.id.title); 
            textTitle.setTextColor(activity.selectedIndex == position ? Color.RED : Color.WHITE);
            textTitle.setText(fe.title);
            TextView textDate = (TextView)convertView.findViewById(R.id.date);
            textDate.setTextColor(activity.selectedIndex != position ? Color.WHITE : Color.RED);
            textDate.setText(fe.getDisplayDate());
        }

        return convertView;
    }

}
