/*
 * Callback through which ItemDialogClickListener reports a chosen item's value.
 */
package com.solmetec.xwriter;

public interface SelectionListener {
	public abstract void onItemSelected(int id);
}
