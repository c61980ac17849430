/*
 * Supplies the FolderGallery's thumbIds images to a Gallery, sizing the one at selectedIndex
 * larger (230x300, stretched to fit) and every other one at 190x250, centered inside.
 * selectedIndex starts at -1, which matches no position, so all thumbnails are small until
 * setSelectedIndex is called.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class FolderImageAdapter extends BaseAdapter {
	private Context context;
	final FolderGallery gallery;
	int selectedIndex = -1;

	public FolderImageAdapter(FolderGallery a, Context c) {
		gallery = a;
		context = c;
	}
	
	/**
	 * Only stores the index; views already shown keep their size until getView runs again for
	 * them.
	 */
	public final void setSelectedIndex(int pos)
	{
		selectedIndex = pos;
	}

	public final int getCount() {
		return gallery.thumbIds.length;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
	        ImageView imageView = new ImageView(context);
	        convertView = imageView;
	        
	        if (selectedIndex == position)
	        {
		        imageView.setLayoutParams(new Gallery.LayoutParams(230, 300));
		        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	        }
	        else
	        {
		        imageView.setLayoutParams(new Gallery.LayoutParams(190, 250));
		        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        }
	        imageView.setImageResource(gallery.thumbIds[position]);
		}
		else {
	        // Recycled views get their size and scale reset on every call, because the view may
	        // have been the selected one before.
	        if (selectedIndex == position)
	        {
	        	((ImageView)convertView).setLayoutParams(new Gallery.LayoutParams(230, 300));
	        	((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
	        }
	        else
	        {
	        	((ImageView)convertView).setLayoutParams(new Gallery.LayoutParams(190, 250));
	        	((ImageView)convertView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        }
	        ((ImageView)convertView).setImageResource(gallery.thumbIds[position]);
		}
        return convertView;
    }
}
