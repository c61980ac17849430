package com.solmetec.xwriter;

/** 导出请求。 */
final class ExportRequest {
    /**
     * Holds a document and its output path; the fields are public and mutable.
     */
    final ProgressActivity activity;
    public com.a.a.o document;
    public String outputPath;

    ExportRequest(ProgressActivity activity, com.a.a.o document, String outputPath) {
        this.activity = activity;
        this.document = document;
        this.outputPath = outputPath;
    }
}
