/*
 * Adapter that shows each string in PagePreview.pages as a ruled thumbnail in the preview grid.
 * Count and text are read from pages on every call, so edits made by the move and merge listeners
 * appear after notifyDataSetChanged. Per-template styling comes from the static arrays in
 * xWriterActivity, indexed by the preview's pageTemplate.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/** 页面缩略图适配器。 */
public final class PageThumbnailAdapter extends BaseAdapter {
    final PagePreview preview;
    private int itemLayoutRes;
    private LayoutInflater inflater;

    public PageThumbnailAdapter(PagePreview preview, Context context) {
        this.itemLayoutRes = R.layout.preview_item;
        this.preview = preview;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.preview.pages.size();
    }

    @Override
    public final Object getItem(int pos) {
        // The item is its position, not the page text.
        return pos;
    }

    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        ThumbTextView thumb;
        // Extra left padding when the template's marginLines entry is set.
        int leftPadding = xWriterActivity.marginLines[this.preview.pageTemplate] ? 35 : 15;
        if (view == null) {
            // Only newly inflated views receive the fixed page size; recycled views keep the size
            // given here.
            view = this.inflater.inflate(this.itemLayoutRes, null);
            view.setLayoutParams(new AbsListView.LayoutParams(this.preview.pageWidth, this.preview.pageHeight));
            thumb = (ThumbTextView) view.findViewById(R.id.preview);
            // Ruled lines and line color follow the template, and the label is 1-based: position 2
            // is shown as "Page 3".
            thumb.bind(xWriterActivity.ruledLines[this.preview.pageTemplate], xWriterActivity.lineColors[this.preview.pageTemplate], true, "Page " + Integer.toString(pos + 1));
            thumb.setBackgroundDrawable(this.preview.previewDrawable);
            thumb.setTypeface(NoteActivity.typefaceFor(this.preview.typeFace));
            thumb.setTextColor(this.preview.textColor);
            thumb.setPadding(leftPadding, 24, 15, 24);
            thumb.setText(this.preview.pages.get(pos));
        } else {
            // A recycled view may have shown another page, so every property is set again,
            // including the label and text for pos.
            thumb = (ThumbTextView) view.findViewById(R.id.preview);
            thumb.bind(xWriterActivity.ruledLines[this.preview.pageTemplate], xWriterActivity.lineColors[this.preview.pageTemplate], true, "Page " + Integer.toString(pos + 1));
            thumb.setBackgroundDrawable(this.preview.previewDrawable);
            thumb.setPadding(leftPadding, 24, 15, 24);
            thumb.setTypeface(NoteActivity.typefaceFor(this.preview.typeFace));
            thumb.setTextColor(this.preview.textColor);
            thumb.setText(this.preview.pages.get(pos));
        }
        return view;
    }
}
