/*
 * Ends the gallery activity on a tap, returning RESULT_OK with the tapped position under the
 * RESULT_GALLERY_SEL extra for the caller's onActivityResult.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class FolderGalleryClickListener implements AdapterView.OnItemClickListener {
	final Activity gallery;
	
	FolderGalleryClickListener(Activity gal) {
		gallery = gal;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		
		intent.putExtra("RESULT_GALLERY_SEL", position);
		gallery.setResult(Activity.RESULT_OK, intent);
		gallery.finish();
	}
}
