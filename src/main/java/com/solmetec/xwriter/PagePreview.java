/*
 * Shows the pages of a note as a grid of thumbnails and lets the user delete, move or merge them.
 * onCreate reads the page texts and page style from the starting intent, builds a long-press
 * action dialog and draws one shared page background bitmap at thumbnail size. The click listeners
 * share state with this activity through mergeIndex, movingIndex and selectedPage. While a move or
 * a merge is pending, Back cancels it instead of closing the screen.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PagePreview extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.page_preview);

    // read the pages and page style from the calling intent
    Intent callingIntent = getIntent();
    // arrPages must be present, because Arrays.asList needs a non-null array; copying into an
    // ArrayList lets pages be removed later.
    String[] pageTexts = callingIntent.getStringArrayExtra("arrPages");
    pages = new ArrayList<String>(Arrays.asList(pageTexts));
    // Missing extras fall back to 0.
    pageTemplate = callingIntent.getIntExtra("pageTemplate", 0);
    typeFace = callingIntent.getIntExtra("typeFace", 0); 
    textColor = callingIntent.getIntExtra("textColor", 0);

    Resources res = getResources();
    // Dialog id 20 must match the id handled in onCreateDialog; item indices 0 to 2 tell the
    // listener whether delete, move or merge was chosen.
    actionDialog = new ItemDialog(this, 20);
    actionDialog.addDrawableItem(res, R.string.delete_page,
      res.getDrawable(R.drawable.gd_action_bar_trashcan).mutate(), 0);
    actionDialog.addDrawableItem(res, R.string.move_page,
      res.getDrawable(R.drawable.move), 1);
    actionDialog.addDrawableItem(res, R.string.merge_page,
      res.getDrawable(R.drawable.merge), 2);
    actionDialog.setSelectionListener(new PagePreviewActionListener(this));
    
    Canvas canvas = new Canvas();
    // The page size is converted from dip, e.g. at density 2.0 the bitmap is 380 by 500 pixels.
    int width = dipToPx(pageWidth);
    int height = dipToPx(pageHeight);
    previewBitmap = Bitmap.createBitmap(width, height,
        Bitmap.Config.RGB_565);
    canvas.setBitmap(previewBitmap);
    canvas.drawColor(xWriterActivity.pageColors[pageTemplate]);
    previewDrawable = new BitmapDrawable(previewBitmap);
            
    // The margin lines sit left of 35 dip and are each 1 pixel wide: at density 2.0, xpos is 70,
    // which puts the lines at x 65 and x 68.
    if (xWriterActivity.marginLines[pageTemplate]) {
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      Rect r = new Rect(0, 0, 0, 0);
      paint.setColor(0xffa00000);
      
      int xpos = dipToPx(35);
      
      r.set(xpos - 5, 0, xpos - 4, height);
      canvas.drawRect(r, paint);
      
      r.set(xpos - 2, 0, xpos - 1, height);
      canvas.drawRect(r, paint);
    }

    
    gridView = (GridView)this.findViewById(R.id.grid_preview);
    gridView.setClickable(true);
    gridView.setOnItemClickListener(new PagePreviewItemClickListener(this));
    gridView.setOnItemLongClickListener(new PagePreviewItemLongClickListener(this));
    
    // Any existing adapter is detached before the new one is set.
    if (gridView.getAdapter() != null) {
      gridView.setAdapter(null);
      gridAdapter = null;
    }
    gridAdapter = new PageThumbnailAdapter(this, this);
    gridView.setColumnWidth(pageWidth);
    gridView.setNumColumns(GridView.AUTO_FIT);
    gridView.setVerticalSpacing(dipToPx(10));
    gridView.setHorizontalSpacing(dipToPx(10));
    gridView.setGravity(Gravity.CENTER);
    gridView.setAdapter(gridAdapter);
  }
  
  private int dipToPx(int value) {
    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
            value, 
            getResources().getDisplayMetrics());  
  }
  
  List<String> pages;
  GridView gridView;
  BaseAdapter gridAdapter;
  int pageWidth = 190;
  int pageHeight = 250;
  int pageTemplate;
  int typeFace;
  int textColor;
  
  public Bitmap previewBitmap;
  public Drawable previewDrawable;
  
  ItemDialog actionDialog = null;
  
  @Override
  protected Dialog onCreateDialog(int id) {
    // Only id 20 builds the page action dialog; other ids go to the default handling.
    if (id == 20) {
      return actionDialog.createDialog("");
    } else {
      return super.onCreateDialog(id);
    }
  }
  
  /**
   * -1 means no merge, move or selection is pending; onBackPressed checks the first two.
   */
  int mergeIndex = -1;
  int movingIndex = -1;
  int selectedPage = -1;
  
  final void deleteSelectedPage() {
    // When the grid holds a single page view, the page is kept and a toast explains why.
    if (gridView.getChildCount() == 1) {
      LayoutInflater inflater = getLayoutInflater();
      View layout = inflater.inflate(R.layout.toast_rearrange,
                       (ViewGroup) findViewById(R.id.toast_layout_root));
      ImageView iv = (ImageView) layout.findViewById(R.id.image);
      Drawable dr = getResources().getDrawable(R.drawable.gd_action_bar_trashcan).mutate();
      dr.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
      iv.setImageDrawable(dr);
      TextView text = (TextView) layout.findViewById(R.id.text);
      text.setText(getResources().getString(R.string.remove_note_error));
      text.setTextSize(20.0f);
      text.setLineSpacing(4.0f, 1.0f);
      Toast toast = new Toast(getApplicationContext());
      toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.setView(layout);
      toast.show();
    } else {

      ((xWriterApplication)getApplication()).
        enqueue(selectedPage);
    
      // The index goes to the application's enqueue before removal, so it still refers to the page
      // as it stood; the adapter is then refreshed.
      pages.remove(selectedPage);
      if (gridAdapter != null) {
        gridAdapter.notifyDataSetChanged();
      }
    }
  }
  
  final void showMoveDialog(int from, int to) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // When the page sits just before the target, placing it before would change nothing, so only
    // after is offered, and the reverse holds when it sits just after. Labels are 1-based, e.g.
    // from 2 to 3 offers only Place after pg 4.
    if (from == (to - 1)) {

      builder.setTitle(R.string.move_page);
      builder.setNeutralButton("Place after pg " + 
          Integer.toString(to + 1), new PageMoveAfterListener(this, from, to));
    } else if ((to + 1) == from) {
      
      builder.setTitle(R.string.move_page);
      builder.setPositiveButton("Place before pg " + Integer.toString(to + 1), 
          new PageMoveBeforeListener(this, from, to));
    } else {
      
      builder.setTitle(R.string.move_page);
      builder.setPositiveButton("Place before pg " + Integer.toString(to + 1), 
        new PageMoveBeforeListener(this, from, to));
      builder.setNeutralButton("Place after pg " + 
        Integer.toString(to + 1), new PageMoveAfterListener(this, from, to));
    }

    // Cancel is always offered, whichever placement buttons were added.
    builder.setNegativeButton(R.string.cancel, new PageDialogDismissListener(this));
    builder.show();
  }
  
  final void showIconToast(int resid, String msg) {
    LayoutInflater inflater = getLayoutInflater();
    View layout = inflater.inflate(R.layout.toast_rearrange,
                     (ViewGroup) findViewById(R.id.toast_layout_root));
    ImageView iv = (ImageView) layout.findViewById(R.id.image);
    // mutate keeps the white tint from changing other uses of the same drawable.
    Drawable dr = getResources().getDrawable(resid).mutate();
    dr.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    iv.setImageDrawable(dr);
    TextView text = (TextView) layout.findViewById(R.id.text);
    text.setText(msg);
    text.setTextSize(20.0f);
    text.setLineSpacing(4.0f, 1.0f);
    Toast toast = new Toast(getApplicationContext());
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.setView(layout);
    toast.show();    
  }
  
  @Override
  public void onBackPressed() {
    // Back first cancels a pending merge, then a pending move, and resets both indices; only when
    // neither is set does it leave the screen.
    if (mergeIndex >= 0) {
      mergeIndex = -1;
      movingIndex = -1;
      showIconToast(R.drawable.merge, getResources().getString(R.string.merge_cancelled));
    } else {
      if (movingIndex >= 0) {
        movingIndex = -1;
        mergeIndex = -1;
        showIconToast(R.drawable.move, getResources().getString(R.string.move_cancelled));
      } else {
        super.onBackPressed();
      }
    }
  }
  
  @Override
  public boolean onSearchRequested() {
    return false;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return super.onTouchEvent(ev);
  }
}
