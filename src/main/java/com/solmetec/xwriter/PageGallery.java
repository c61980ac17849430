/*
 * Draws a small preview of each of the 14 page templates and shows them in a gallery for the user
 * to pick from. Each template's background colour, optional ruled lines and optional margin lines
 * come from the static arrays in xWriterActivity, which must hold at least 14 entries. All
 * drawables are built before the adapter is attached.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Gallery;

public class PageGallery extends Activity {
  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.gallery);
    
    Paint paint = new Paint();
    Canvas canvas = new Canvas();
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    paint.setStyle(Paint.Style.FILL);
    Rect r = new Rect(0,0,0,0);
    
    // Each preview is 190 by 250 pixels; ruled lines are 1 pixel high every 10 pixels from y 40,
    // so the 18th line lands at y 210.
    for (int i = 0; i < 14; i++) {
      pageBitmaps[i] = Bitmap.createBitmap(190, 250, Bitmap.Config.RGB_565);
      canvas.setBitmap(pageBitmaps[i]);
      canvas.drawColor(xWriterActivity.pageColors[i]);
      paint.setColor(xWriterActivity.lineColors[i]);
      if (xWriterActivity.ruledLines[i]) {
        paint.setColor(xWriterActivity.lineColors[i]);
        int y = 40;
        for (int j = 0; j < 18; j++) {
          canvas.drawRect(0, y, 190, y + 1, paint);
          y += 10;
        }
      }
      // Two 1-pixel red lines at x 30 and x 33 form a double margin.
      if (xWriterActivity.marginLines[i]) {
        paint.setColor(0xffa00000);
        r.set(30, 0, 31, 250);
        canvas.drawRect(r, paint);
        r.set(33, 0, 34, 250);
        canvas.drawRect(r, paint); 
      }
      // Setting the target density makes the drawable scale its bitmap for this screen.
      pageDrawables[i] = new BitmapDrawable(pageBitmaps[i]);
      ((BitmapDrawable)pageDrawables[i]).setTargetDensity(metrics);
    }
    
    Gallery gallery = (Gallery) findViewById(R.id.gallery);
    gallery.setUnselectedAlpha(1);
    gallery.setHorizontalFadingEdgeEnabled(false);
    gallery.setAdapter(new PageTemplateAdapter(this, this));
    gallery.setOnItemClickListener(new FolderGalleryClickListener(this));
  }

  /**
   * One bitmap and one drawable per template, indexed like the xWriterActivity arrays.
   */
  Bitmap[] pageBitmaps = new Bitmap[14];
  Drawable[] pageDrawables = new Drawable[14];
  
  @Override
  public boolean onSearchRequested() {
    return false;
  }
  
}
