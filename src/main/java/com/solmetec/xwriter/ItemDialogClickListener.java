/*
 * Turns a tap on a dialog row into a call to the owner's listener with that row's DialogItem
 * value, not its position.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

final class ItemDialogClickListener implements DialogInterface.OnClickListener {
	final ItemDialog owner;
	
	ItemDialogClickListener(ItemDialog newOwner) {
		owner = newOwner;
	}

    public final void onClick(DialogInterface dialog, int itemId) {
    	
		DialogItem item = (DialogItem)owner.adapter.getItem(itemId);
    	
    	if (owner.listener != null)
			owner.listener.onItemSelected(item.value);
    }
}
