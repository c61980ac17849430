package com.solmetec.xwriter.pdf;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.FontSelector;

/**
 * Stand-in: OpenPDF's FontSelector with the three members the PDF export (ProgressActivity,
 * ExportTask) calls and OpenPDF's lacks. OpenPDF's selector keeps its own fallback font at the end
 * of its list and adds each font before it, so the fonts added come first.
 */
public class PdfFontSelector extends FontSelector {
	// how many fonts were added (OpenPDF's own fallback font is not counted)
	public int fontCount() {
		return fonts.size() - 1;
	}

	// sets the size and colour on every font
	public void setSizeAndColor(float size, int red, int green, int blue) {
		for (Font font : fonts) {
			font.setSize(size);
			font.setColor(red, green, blue);
		}
	}

	// the first font's BaseFont
	public BaseFont firstBaseFont() {
		return fonts.get(0).getBaseFont();
	}
}
