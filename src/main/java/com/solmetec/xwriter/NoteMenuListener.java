/*
 * Dispatches a note context-menu choice by index, acting on the note at selectedPosition. Choices
 * 0, 1, 3 and 4 delete, rename, arm a move or merge, and show info; 2 duplicates the note; 5 to 8
 * export it as text, PDF, email, and PDF again. In the free version, choices 5 to 8 are blocked
 * and duplication stops at 3 notes. PDF exports run in ProgressActivity under request codes 10 and
 * 11.
 */
package com.solmetec.xwriter;

import android.content.Intent;

import java.io.File;

final class NoteMenuListener implements SelectionListener {
	final xWriterActivity activity;

	NoteMenuListener(xWriterActivity xwriterActivity) {
		activity = xwriterActivity;
	}

	@Override
	public final void onItemSelected(int which) {
		switch (which) {
		case 0:
			// Each action is skipped when selectedPosition is negative, since the notes lookup
			// needs a valid position.
			if (activity.selectedPosition >= 0)
				activity.confirmDeleteNote();
			break;

		case 1:
			if (activity.selectedPosition >= 0)
				activity.renameNoteDialog();
			break;

		case 2:
		   // The free-version limit is checked before the selection guard, so its toast shows even
		   // with no selection; for example, countNotes() returning 3 blocks the duplicate.
		   if (activity.isFreeVersion() && xWriterActivity.database.countNotes()>=3) {
		      activity.showDefaultToast(R.string.purchase_limited_note);
		      break;
		   }
			if (activity.selectedPosition >= 0)
				activity.confirmDuplicate();
			break;

		case 3:
			if (activity.selectedPosition >= 0) {
				// Storing the position arms NoteListItemClickListener, so the next tap on the list
				// becomes the move or merge target.
				activity.pendingMove = activity.selectedPosition;
				String txt = activity.getResources().getString(
						R.string.select_merge_move)
						+ "\n"
						+ activity.getResources().getString(
								R.string.press_back_to_cancel);
				activity.showTextToast(txt);
			}
			break;

		case 4:
			if (activity.selectedPosition >= 0)
				activity.showNoteInfo();
			break;

		case 5: // save as text
			// Each export case leaves the switch early in the free version, so none of its storage
			// checks run.
			if (activity.isFreeVersion()) {
				activity.showDefaultToast(R.string.purchase_export);
				break;
			}
			// Checks run in order: storage usable, at least 1 MiB free (1024 * 1024 = 1,048,576
			// bytes), then a valid selection; only the first failure shows its toast.
			if (!activity.canUseStorage())
				activity.showRearrangeToast(R.drawable.txt, R.string.sdcard_unavailable);
			else if (StorageUtils.getAvailableStorageBytes() < 1024 * 1024L)
				activity.showRearrangeToast(R.drawable.txt, R.string.not_enough_memory);
			else if (activity.selectedPosition >= 0) {
				Note note = activity.notes.get(activity.toNoteIndex(activity.selectedPosition));
				// The file name comes from uniqueFileName using the note title and the txt
				// extension within txtPath, then is joined to txtPath with the platform separator.
				String name = xWriterActivity.uniqueFileName(activity.txtPath, note.title, "txt");
				String txtFile = activity.txtPath + File.separator + name;
				// exportNoteText's boolean result chooses between the done and failed toasts.
				if (xWriterActivity.exportNoteText(note, txtFile))
					activity.showRearrangeToast(R.drawable.txt, R.string.export_done);
				else
					activity.showRearrangeToast(R.drawable.txt, R.string.export_failed);
			}
			break;

		case 6: // save as pdf
			if (activity.isFreeVersion()) {
				activity.showDefaultToast(R.string.purchase_export);
				break;
			}
			if (!activity.canUseStorage())
				activity.showRearrangeToast(R.drawable.pdf, R.string.sdcard_unavailable);
			else if (StorageUtils.getAvailableStorageBytes() < 1024 * 1024L)
				activity.showRearrangeToast(R.drawable.pdf, R.string.not_enough_memory);
			else if (activity.selectedPosition >= 0) {
				Note note = activity.notes.get(activity.toNoteIndex(activity.selectedPosition));
				String name = xWriterActivity.uniqueFileName(activity.pdfPath, note.title, "pdf");
				// The temporary file is always temp.pdf in tempPath, while the final file gets a
				// unique name in pdfPath.
				String tmpFile = activity.tempPath + File.separator
				      + "temp.pdf";
				String pdfFile = activity.pdfPath + File.separator
				      + name;
				Intent intent = new Intent(activity, ProgressActivity.class);
				intent.putExtra("rowId", note.noteId);
				intent.putExtra("tempPath", tmpFile);
				intent.putExtra("path", pdfFile);
				// notePassword was reset to empty on the long press, so it carries only a value
				// set since then.
				intent.putExtra("password", activity.notePassword);
				// Request code 10 lets the activity's result handler tell this export apart from
				// case 8, which uses code 11.
				activity.startActivityForResult(intent, 10);
			}
			break;

		case 7:
			if (activity.isFreeVersion()) {
				activity.showDefaultToast(R.string.purchase_export);
				break;
			}
			if (activity.selectedPosition >= 0) {
				Note note = activity.notes.get(activity.toNoteIndex(activity.selectedPosition));
				// emailNote receives the Note object itself, not an exported file path.
				activity.emailNote(note);
			}
			break;

		// Same flow as case 6, differing only in the drawable shown in toasts and in request code
		// 11.
		case 8: // export pdf
			if (activity.isFreeVersion()) {
				activity.showDefaultToast(R.string.purchase_export);
				break;
			}
			if (!activity.canUseStorage())
				activity.showRearrangeToast(R.drawable.text, R.string.sdcard_unavailable);
			else if (StorageUtils.getAvailableStorageBytes() < 1024 * 1024L)
				activity.showRearrangeToast(R.drawable.text, R.string.not_enough_memory);
			else if (activity.selectedPosition >= 0) {
				Note note = activity.notes.get(activity.toNoteIndex(activity.selectedPosition));
				String name = xWriterActivity.uniqueFileName(activity.pdfPath, note.title, "pdf");
				String tmpFile = activity.tempPath + File.separator
				      + "temp.pdf";
				String pdfFile = activity.pdfPath + File.separator
				      + name;
				Intent intent = new Intent(activity, ProgressActivity.class);
				intent.putExtra("rowId", note.noteId);
				intent.putExtra("tempPath", tmpFile);
				intent.putExtra("path", pdfFile);
				intent.putExtra("password", activity.notePassword);
				activity.startActivityForResult(intent, 11);
			}
			break;

		default:
			break;
		}
	}

}
