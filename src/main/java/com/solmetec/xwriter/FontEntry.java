/*
 * Holds a com.lowagie Font together with a file name for a ProgressActivity; the constructor only
 * stores the three values.
 */
package com.solmetec.xwriter;

import com.lowagie.text.Font;

final class FontEntry {
    /**
     * A font loaded for the PDF, with the file it came from; the fields are public and mutable.
     */
    final ProgressActivity activity;
    public Font font;
    public String fileName;

    FontEntry(ProgressActivity activity, Font font, String fileName) {
        this.activity = activity;
        this.font = font;
        this.fileName = fileName;
    }
}
