package com.solmetec.xwriter;

import com.lowagie.text.Font;

/** 导出请求。 */
final class FontEntry {
    /**
     * Holds a document and its output path; the fields are public and mutable.
     */
    final ProgressActivity activity;
    public Font document;
    public String outputPath;

    FontEntry(ProgressActivity activity, Font document, String outputPath) {
        this.activity = activity;
        this.document = document;
        this.outputPath = outputPath;
    }
}
