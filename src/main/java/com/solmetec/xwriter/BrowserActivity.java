/*
 * Lists the PDF files in the xWriter/pdf folder on external storage in a one-column grid, and lets
 * the user pick one, then open, email or delete it. onCreate scans the folder into pdfFiles, wires
 * the two sort tab buttons and attaches the grid adapter. It then restores the saved sort order
 * and sorts. A first tap on a row only selects and highlights it; a second tap on the same row
 * opens the file, and the action bar acts on the selected index. The sort order is saved to
 * preferences in onPause and read back in onCreate.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrowserActivity extends Activity implements OnItemClickListener {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.browser);
    setTitle(R.string.browse_pdf);
    
    // Converts the 60 dip default into pixels for this screen, e.g. 120 px at a density of 2.0.
    itemSizePx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
        itemSizePx, 
        getResources().getDisplayMetrics());

    pdfIcon = getResources().getDrawable(R.drawable.pdf);
    // Built from the external storage root; every later file path is this folder plus a file name.
    folderPath = Environment.getExternalStorageDirectory() + File.separator + "xWriter"
        + File.separator + "pdf";
    // Files must be loaded before the sort below, which reorders pdfFiles in place.
    loadPdfFiles();
    createdButton = (Button) this.findViewById(R.id.created);
    titleButton = (Button) this.findViewById(R.id.title);
    
    createdButton.setOnClickListener(new BrowserCreatedTabListener(this));
    
    titleButton.setOnClickListener(new BrowserTitleTabListener(this));

    gridView = (GridView)this.findViewById(R.id.gridview);
    gridView.setClickable(true);
    gridView.setOnItemClickListener(this);
    
    adapter = new FileListAdapter(this, this);
    gridView.setColumnWidth(0);
    gridView.setNumColumns(1);
    gridView.setVerticalSpacing(0);
    gridView.setHorizontalSpacing(0);
    gridView.setGravity(Gravity.TOP | Gravity.LEFT);
    gridView.setAdapter(adapter);
    
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    // The saved order replaces the default of 1 (title), and the buttons are set to match before
    // sorting.
    orderBy = settings.getInt("PdfOrderBy", orderBy);
    updateSortButtons(orderBy);
    sortFiles();
  }
  
  GridView gridView;
  BaseAdapter adapter;
  /**
   * Entries in display order; grid positions and selectedIndex index into this list.
   */
  List<FileEntry> pdfFiles = new ArrayList<FileEntry>();
  String folderPath;
  /**
   * -1 means nothing is selected; export and delete check this before acting.
   */
  int selectedIndex = -1;
  
  Button createdButton;
  Button titleButton;
  int orderBy = 1;
  
  int itemSizePx = 60;
  Drawable pdfIcon;
  
  /**
   * 12-hour clock, with the AM/PM marker placed before the hour.
   */
  DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm");
  
  /**
   * A selected row draws both its title and its date in red; other rows draw them in white.
   */
  private static void highlightItem(View v, boolean selected) {
    TextView t = (TextView)v.findViewById(R.id.title);
    t.setTextColor(selected ? Color.RED : Color.WHITE);
    t = (TextView)v.findViewById(R.id.date);
    t.setTextColor(!selected ? Color.WHITE : Color.RED);
  }
  
  @Override
  public boolean onSearchRequested() {
    return false;
  }

  @Override
  public void onItemClick(AdapterView parent, View v, int position, long id) {
    // A tap on the row that is already selected opens the file in any app that handles
    // application/pdf; if no such app is installed, the tap does nothing.
    if (position == selectedIndex) {
      try {
        Uri path = Uri.parse("file://" + folderPath + File.separator
            + pdfFiles.get(position).name);
      
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
      }
    } else {
      highlightItem(v, true);
      // The old row is reset by hand, and the adapter is told to refresh so the rows are redrawn.
      if (selectedIndex >= 0) {
        View prevView = gridView.getChildAt(selectedIndex);
        if (prevView != null) {
          highlightItem(prevView, false);
        }
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
      selectedIndex = position;
    }
  }

  private void loadPdfFiles() {
    pdfFiles.clear();
    
    try {
      File dir = new File(folderPath);
      if (dir.exists() && dir.isDirectory()) {
        String files[] = dir.list();
        if (files == null) {} 
        else {
          for (int i = 0; i < files.length; i++) {
            try {
              String s = files[i];
              // Only names ending in .pdf in any letter case count, e.g. Notes.PDF gives the title
              // Notes; names shorter than four characters get a null extension and are skipped.
              String ext = s.length() < 4 ? null : s.substring(s.length() - 4).toLowerCase();
              int pos = s.length() - 4;
              File fl = new File(folderPath + File.separator + s);
              if (".pdf".equals(ext)) {
                if (dir.exists()) {
                  long d = fl.lastModified();
                  
                  FileEntry entry = new FileEntry(this, s, s.substring(0, pos), d);
                  pdfFiles.add(entry);
                }
              }
            } catch (Exception e1) {
            }
          }
        }
      }
    } catch (Exception e) {
    }
  }
  
  /**
   * Sorts pdfFiles in place by title when orderBy is 1, and by date for any other value.
   */
  final void sortFiles() {
    FileTitleComparator titleComparator = new FileTitleComparator(this);
    FileDateComparator dateComparator = new FileDateComparator(this);
    if (orderBy == 1) {
      Collections.sort(pdfFiles, titleComparator);
    } else {
      Collections.sort(pdfFiles, dateComparator);
    }
  }
  
  // after a re-sort the positions change, so nothing stays selected
  final void clearSelection() {
    selectedIndex = -1;
  }
  
  /**
   * Marks the tab for the given order as selected: 0 is the created tab and 1 the title tab; any
   * other value leaves both buttons as they were.
   */
  final void updateSortButtons(int by) {
    switch (by) {
    case 0:
      createdButton.setSelected(true);
      titleButton.setSelected(false);
      break;
      
    case 1:
      titleButton.setSelected(true);
      createdButton.setSelected(false);
      break;
    }
    createdButton.invalidate();
    titleButton.invalidate();
  }
  
  @Override
  public void onResume() {
    super.onResume();
  }
  
  private void showIconToast(int resid, int textid) {
    LayoutInflater inflater = getLayoutInflater();
    View layout = inflater.inflate(R.layout.toast_rearrange,
                     (ViewGroup) findViewById(R.id.toast_layout_root));
    ImageView iv = (ImageView) layout.findViewById(R.id.image);
    // mutate gives this drawable its own state, so the white tint does not change other uses of
    // the same resource.
    Drawable dr = getResources().getDrawable(resid).mutate();
    dr.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    iv.setImageDrawable(dr);
    TextView text = (TextView) layout.findViewById(R.id.text);
    text.setText(getResources().getString(textid));
    text.setTextSize(20.0f);
    text.setLineSpacing(4.0f, 1.0f);
    // A toast with a custom view shows the tinted icon beside the message, centred vertically.
    Toast toast = new Toast(getApplicationContext());
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.setView(layout);
    toast.show();    
  }
  
  public void onClickActionBar(View v) {
    int id = v.getId();
    if (id == R.id.ab_export) {
      if (selectedIndex < 0) {
        showIconToast(R.drawable.gd_action_bar_export, R.string.select_item_to_export);
      } else {
        // Attaches the selected file as a file URI to a send intent addressed to the recipient
        // saved under email_recipient, then lets the user choose the app.
        String path = folderPath + File.separator + pdfFiles.get(selectedIndex).name;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String recipient = settings.getString("email_recipient", "");
        String subject = "pdf";
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
        emailIntent.setType("application/*");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{recipient});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(emailIntent, 
            getResources().getString(R.string.export)));
      }
    } else if (id == R.id.ab_delete) {
      if (selectedIndex < 0) {
        showIconToast(R.drawable.gd_action_bar_trashcan, R.string.select_item_to_delete);
      } else {
        // The file is removed from storage and from the list, and the selection moves to a
        // neighbour so the action bar still has a target.
        int i = selectedIndex;

        String path = folderPath + File.separator + 
            pdfFiles.get(i).name;
        File file = new File(path);
        if (file.exists()) {
          file.delete();
        }
        // After removal the index points at the following entry; if the last entry was removed it
        // steps back, e.g. with three files and index 2 it becomes 1; an empty list resets it to
        // -1.
        pdfFiles.remove(selectedIndex);
        if (pdfFiles.size() <= 0) {
          selectedIndex = -1;
        } else {
          if (selectedIndex >= pdfFiles.size()) {
            selectedIndex--;
          }
        }
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
    } 
  }

  
  @Override
  public void onPause() {
    super.onPause();
    
    // Saves the current order under PdfOrderBy so onCreate can restore it.
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor editor = settings.edit();
    editor.putInt("PdfOrderBy", orderBy);
    editor.commit();
  }
  
  
}
