package com.solmetec.xwriter;

public final class PageStyle
{
	public int scrollX = 0;

	public int scrollY = 0;

	public int fontSize = 22;

	public int textColor = -16777216;

	public int paragraphSpacing = 5;

	public int marginLeft = 40;

	public int marginTop = 40;

	public int marginRight = 60;

	public int marginBottom = 60;

	PageStyle()
	{
	}
}
