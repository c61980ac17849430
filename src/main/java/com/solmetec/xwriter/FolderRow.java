/*
 * Holds one row's _id and folder path during a folder rename.
 */
package com.solmetec.xwriter;

final class FolderRow {
	final NoteStore store;
	int id;
	String folder;

	FolderRow(NoteStore store, int id, String str) {
		this.store = store;
		this.id = id;
		this.folder = new String(str);
	}
}
