/*
 * Feeds a Gallery one ImageView per entry in gallery.pageDrawables. The count, item and id all
 * come from the position, so position n always shows drawable n.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * One image per page template, from gallery.pageDrawables.
 */
public final class PageTemplateAdapter extends BaseAdapter {
	private Context context;
	final PageGallery gallery;

	public PageTemplateAdapter(PageGallery a, Context c) {
		gallery = a;
		context = c;
	}

	public final int getCount() {
		return gallery.pageDrawables.length;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused, and the cast expects it to be one of this adapter's
		// ImageViews.
		ImageView imageView = (ImageView) convertView;
		
		if (imageView == null) {
	        imageView = new ImageView(context);
	        // Only new views get the fixed 190 by 250 Gallery size and CENTER_INSIDE, which scales
	        // the whole drawable to fit without cropping.
	        imageView.setLayoutParams(new Gallery.LayoutParams(190, 250));
	        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		// The drawable is set on every call, recycled views included, so a reused view never shows
		// a previous template.
		imageView.setImageDrawable(gallery.pageDrawables[position]);
        return imageView;
    }
}
