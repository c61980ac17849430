/*
 * A TextView that can paint up to nine horizontal rules under its lines and a caption in the
 * bottom-right corner. bind sets the options for one display, and hide suppresses both extras
 * until the next bind. super.onDraw runs last, so the text is drawn over the rules.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Thumbnail text view that can draw ruled lines and a caption.
 */
public class ThumbTextView extends TextView
{
	String caption;
	boolean hidden = false;
	boolean ruled = false;
	boolean fullWidth = false;
	float captionWidth = 0;
	Paint linePaint = new Paint();
	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 

  public ThumbTextView(Context context, AttributeSet attrs) 
	{
    super(context, attrs);
		linePaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(12);
    textPaint.setColor(Color.BLACK);
  }

  public ThumbTextView(Context context, AttributeSet attrs, int defStyle) 
	{
    super(context, attrs, defStyle);
		linePaint.setStyle(Paint.Style.FILL);
    // The two-argument constructor uses caption size 12 and this one uses 14, so the size depends
    // on how the view was created.
    textPaint.setTextSize(14);
    textPaint.setColor(Color.BLACK);
  }
  
	final void hide()
  {
		hidden = true;
	}

	final void bind(boolean ruled, int color, boolean fullWidth, String caption)
  {
		hidden = false;
		this.ruled = ruled;
		this.fullWidth = fullWidth;
		this.linePaint.setColor(color);

		// A caption of exactly "1 Pages" is hidden by zeroing its width; the old caption string is
		// kept but not drawn.
		if (caption.contentEquals("1 Pages"))
			captionWidth = 0;
		else
		{
			this.caption = caption;
			captionWidth = textPaint.measureText(caption);
		}
	}

  @Override
  protected void onDraw(Canvas canvas) 
	{
		if (!hidden)
		{
			if (ruled)
			{
				TextPaint pt = getPaint();
			  float fontHeight = pt.getFontMetrics().leading;
			  int lineCount = getLineCount();
				// Step used for rules below the last real line; a line height of 20 and a leading
				// of 2 give 18.
				int spacing = (int)(getLineHeight() - fontHeight);
				
				int baseline = getBaseline();

				if (baseline > 0)
				{
					int pad, right;

					if (fullWidth)
					{
						pad = 0;
						right = getWidth();
					}
					else
					{
						// Starts the rule 4 pixels left of the text's padding edge.
						pad = getPaddingLeft() - 4;
						right = getWidth() - getPaddingRight();
					}

			  	canvas.drawRect(pad, baseline, right, baseline + 1, linePaint);

					for (int i = 1; i < 9; i++)
					{
						if (i < lineCount)
				    	baseline = getLineBounds(i, null);
						else
							baseline += spacing;

						canvas.drawRect(pad, baseline, right, baseline + 1, linePaint);
					}
			  }
			}

			if (captionWidth > 0)
      	canvas.drawText(caption, getWidth() - captionWidth - 10, getHeight() - 5, textPaint);
		}

    super.onDraw(canvas);
  }
}
