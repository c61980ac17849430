/*
 * Builds an AlertDialog whose list is a MenuItemAdapter of DialogItems, filled through addTextItem
 * and addDrawableItem. A tap goes through ItemDialogClickListener, which passes the item's value
 * to the SelectionListener set here. Cancelling the dialog calls the activity's dismissDialog with
 * the id given at construction, so that id must be the one the activity showed this dialog under.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ItemDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener  {

	MenuItemAdapter adapter = null;
	Activity activity = null;
	private int dismissId = 0;
	/**
	 * While this is null, taps are ignored.
	 */
	SelectionListener listener = null;
	
	public ItemDialog(Activity a, int id) {
		activity = a;
		dismissId = id;
		adapter = new MenuItemAdapter(this, activity);
	}

	public final Dialog createDialog(String title) {
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		AlertDialog dlg;
		
		b.setTitle(title);
		b.setAdapter(adapter, new ItemDialogClickListener(this));
		dlg = b.create();
		dlg.setOnCancelListener(this);
		dlg.setOnDismissListener(this);
		
		return dlg;
    }
    
    public final void onCancel(DialogInterface dialog) {
		// onDismiss does nothing, so only a cancel, such as back or a touch outside, leads to
		// dismissDialog.
		activity.dismissDialog(dismissId);
    }
    
    public final void onDismiss(DialogInterface dialog) {
    }

    public final void refresh() {
    	adapter.notifyDataSetChanged();
    }
    
    public final void removeItem(int itemId) {
    	adapter.removeItemById(itemId);
    }
    
    public final void addTextItem(Resources rs, int strId, int iconId, int value) {
		adapter.addItem(new DialogItem(this, rs, strId, iconId, value));
    }
    
    public final void addDrawableItem(Resources rs, int strId, Drawable icon, int value) {
		adapter.addItem(new DialogItem(this, rs, strId, icon, value));
    }
    
    public final void setSelectionListener(SelectionListener sel) {
    	listener = sel;
    }
}
