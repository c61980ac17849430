/*
 * Shows a horizontal gallery of folder thumbnails through FolderImageAdapter and keeps the adapter
 * told which item is selected, while FolderGalleryClickListener handles clicks.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

public class FolderGallery extends Activity
  implements AdapterView.OnItemSelectedListener {
  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.folder_gallery);
    
    Gallery gallery = (Gallery) findViewById(R.id.gallery);
    // Alpha 1 keeps items that are not selected fully opaque.
    gallery.setUnselectedAlpha(1);
    folderAdapter = new FolderImageAdapter(this, this);
    gallery.setAdapter(folderAdapter);
    gallery.setOnItemSelectedListener(this);
    gallery.setOnItemClickListener(new FolderGalleryClickListener(this));
  }
  
  @Override
  public boolean onSearchRequested() {
    return false;
  }

  /**
   * Nine folder thumbnail drawable ids.
   */
  Integer[] thumbIds =  {R.drawable.thumb_folder1, R.drawable.thumb_folder2,
                         R.drawable.thumb_folder3, R.drawable.thumb_folder4,
                         R.drawable.thumb_folder5, R.drawable.thumb_folder6,
                         R.drawable.thumb_folder7, R.drawable.thumb_folder8, 
                         R.drawable.thumb_folder9};
  FolderImageAdapter folderAdapter;

  @Override
  public void onItemSelected(android.widget.AdapterView parent, View view, 
      int position, long id) {
    // The adapter gets the new position and is refreshed so its views are redrawn for the new
    // selection.
    folderAdapter.setSelectedIndex(position);
    folderAdapter.notifyDataSetChanged();
  }

  @Override
  public void onNothingSelected(AdapterView arg0) {
  }
  
}
