/*
 * Backs a list of dialog menu entries with a growable list of DialogItem objects, drawing each as
 * one TextView with its icon on the left. Entries are appended with addItem and dropped by their
 * value with removeItemById. getItemId reports that value, so list clicks carry it rather than the
 * position. Row views are styled once when created and then only rebound with the item's tag,
 * text, size and icon.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class MenuItemAdapter extends BaseAdapter {
    final ItemDialog dialog;
    private Context context = null;
    private ArrayList<DialogItem> items = new ArrayList<DialogItem>();

    public MenuItemAdapter(ItemDialog dialog, final Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    /**
     * Converts density-independent pixels to pixels for this screen; e.g. 10 dp at density 2.0
     * gives 20 px, truncated by the int casts at the call sites.
     */
    private static float dpToPx(Resources resources, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public final void removeItemById(int id) {
        // Scans from the end and stops at the first match, so with duplicate values only the last
        // one added is removed; an unknown id leaves the list unchanged.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).value == id) {
                items.remove(i);
                break;
            }
        }
    }

    public final void addItem(final DialogItem item) {
        items.add(item);
    }

    
    @Override
    public final int getCount() {
        return items.size();
    }

    
    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    
    @Override
    public final long getItemId(int position) {
        final DialogItem di = (DialogItem) getItem(position);
        return di.value;
    }

    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final DialogItem item = (DialogItem) getItem(position);

        // Resources come from the dialog's activity, while the theme and new views use the
        // constructor's context.
        final Resources resource = dialog.activity.getResources();
        TextView v;
        // Only newly built rows get layout, padding, theme text appearance, minimum height and
        // drawable spacing; recycled rows already carry them.
        if (convertView == null) {
            v = new TextView(context);
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            v.setPadding((int) dpToPx(resource, 10), 0, (int) dpToPx(resource, 10), 0);
            v.setGravity(Gravity.CENTER_VERTICAL);
            Resources.Theme theme = context.getTheme();
            TypedValue resID = new TypedValue();
            if (theme.resolveAttribute(android.R.attr.textAppearanceLargeInverse, resID, true)) {
                v.setTextAppearance(context, resID.resourceId);
            }
            v.setMinHeight((int) dpToPx(resource, 55));
            v.setCompoundDrawablePadding((int) dpToPx(resource, 14));
        } else {
            v = (TextView) convertView;
        }
        v.setTag(item);
        v.setText(item.label);
        // Set on every bind and after the theme appearance, so 18 sp overrides the theme's text
        // size.
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        v.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        return v;
    }
}
