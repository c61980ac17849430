/*
 * Immutable menu entry holding a string label, an optional icon and the int value reported when
 * the entry is picked, tied to its ItemDialog.
 */
package com.solmetec.xwriter;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class DialogItem {
	
	final ItemDialog owner;
	
	public final CharSequence label;
	public final Drawable icon;
	public final int value;

	public DialogItem(ItemDialog dialog, Resources rs, int strId, int resId, int val) {
		owner = dialog; 
		label = rs.getString(strId);
		// A resId of -1 means the entry has no icon.
		if (resId != -1)
			icon = rs.getDrawable(resId);
		else
			icon = null;
		value = val;
	}

	public DialogItem(ItemDialog dialog, Resources rs, int strId, Drawable img, int val) {
		owner = dialog; 
		label = rs.getString(strId);
		icon = img;
		// Tints the passed drawable itself gray by multiply.
		icon.setColorFilter(0xFF555555, PorterDuff.Mode.MULTIPLY);
		value = val;
	}
}
