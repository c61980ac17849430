/*
 * Holds the layout settings for a page, starting at black text, size 22, spacing 5, margins 40 top
 * and bottom and 60 at each side.
 */
package com.solmetec.xwriter;

import android.graphics.Color;

public final class PageStyle
{
	public int pageTemplate = 0;

	public int typeFace = 0;

	public int fontSize = 22;

	public int textColor = Color.BLACK;

	public int lineSpacing = 5;

	public int marginBottom = 40;

	public int marginTop = 40;

	public int marginLeft = 60;

	public int marginRight = 60;

	PageStyle()
	{
	}
}
