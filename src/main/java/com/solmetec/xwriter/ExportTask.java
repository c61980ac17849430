/*
 * Background export that renders the activity's text as a PDF with the lowagie iText library and
 * reports progress to the ProgressActivity it holds. exportDocument loads fonts, splits the text
 * on CRLF and adds each piece as a paragraph after asking for a new page. Along the way it
 * publishes percentages, which onProgressUpdate shows as text. When page numbers are wanted, the
 * document is first written to tempPath and writePageNumbers stamps a number on every page into
 * path; otherwise it goes straight to path. When an owner password is set, both passes encrypt
 * with it and the user password, and the task ends by setting the activity result and finishing
 * it.
 */
package com.solmetec.xwriter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;
import com.solmetec.xwriter.pdf.PdfFontSelector;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/** 导出任务。 */
final class ExportTask extends AsyncTask {
    final ProgressActivity activity;
    // Set when writing or stamping the PDF fails.
    boolean failed;

    ExportTask(ProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The whole export runs here; exportDocument always returns null.
        return exportDocument();
    }

    @Override
    protected final void onPreExecute() {
        // Progress is published as a percentage, so the maximum is 100.
        this.activity.progressBar.setMax(100);
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        // publishProgress is always given an Integer[], which arrives here as the varargs array,
        // so the cast holds; 25 is shown as "25 %".
        Integer[] progress = (Integer[]) values;
        this.activity.statusText.setText(Integer.toString(progress[0]) + " %");
    }

    @Override
    protected final void onPostExecute(Object result) {
    }

    @Override
    protected final void onCancelled() {
    }

    private void writePageNumbers(BaseFont font, Rectangle pageSize) {
        try {
            PdfReader reader;
            // The temp file was written encrypted when an owner password was set, so it is
            // reopened with that password.
            if (this.activity.ownerPassword != null) {
                reader = new PdfReader(this.activity.tempPath, this.activity.ownerPassword.getBytes());
            } else {
                reader = new PdfReader(this.activity.tempPath);
            }
            int pageCount = reader.getNumberOfPages();
            OutputStream outputStream = new FileOutputStream(this.activity.path);
            PdfStamper pdfStamper = new PdfStamper(reader, outputStream);
            // The stamped output is encrypted again with the same passwords and permissions as the
            // first pass.
            if (this.activity.ownerPassword != null && this.activity.ownerPassword.length() > 0) {
                pdfStamper.setEncryption(this.activity.userPassword.getBytes(), this.activity.ownerPassword.getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
            }
            float centerX = pageSize.getWidth() / 2.0f;
            float bottomMargin = this.activity.getMarginRect().bottom;
            // The baseline sits about halfway into the bottom margin: a bottom margin of 72 gives
            // |2 - 72| / 2 - 5 = 30.
            float yPosition = Math.abs(2.0f - bottomMargin) / 2.0f - 5.0f;
            // iText pages are numbered from 1, so the loop runs from 1 to pageCount inclusive and
            // the printed number equals the page index.
            for (int pageIndex = 1; pageIndex <= pageCount; pageIndex++) {
                String pageNumText = Integer.toString(pageIndex);
                float textWidth = font.getWidthPoint(pageNumText, 10.0f);
                PdfContentByte content = pdfStamper.getOverContent(pageIndex);
                content.beginText();
                content.setFontAndSize(font, 10.0f);
                // x is half of pageSize.getWidth() minus half the text width; a page width of 600 and a text width
                // of 12 give 294.
                content.setTextMatrix(centerX - (textWidth / 2.0f), yPosition);
                content.showText(pageNumText);
                content.endText();
            }
            pdfStamper.close();
            reader.close();
        } catch (DocumentException e) {
            e.printStackTrace();
            failed = true;
        } catch (IOException e2) {
            e2.printStackTrace();
            failed = true;
        }
    }

    private Void exportDocument() {
        String[] lines;
        String outputPath;
        // With page numbers on, the first pass writes to tempPath and writePageNumbers then
        // produces path from it.
        if (this.activity.pageNumbers) {
            outputPath = this.activity.tempPath;
        } else {
            outputPath = this.activity.path;
        }
        Rectangle pageSize = this.activity.buildPageSize();
        if (this.activity.useBackColor) {
            int bgColor = xWriterActivity.pageColors[this.activity.pageTemplate];
            // The template's Android color is split into channels for the java.awt.Color that
            // iText takes.
            pageSize.setBackgroundColor(new java.awt.Color(Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
        }
        try {
            // The font list is rebuilt on every export, before fonts are loaded from the system
            // font list.
            this.activity.fontList = new ArrayList<FontEntry>();
            this.activity.loadFonts(ProgressActivity.listSystemFonts());
            // If the task was cancelled during font loading, no file is opened, and the result
            // block below still runs.
            if (!isCancelled()) {
                Document document = new Document(pageSize);
                int fontColor = Color.BLACK;
                if (this.activity.useTextColor) {
                    fontColor = this.activity.textColor;
                }
                OutputStream outputStream = new FileOutputStream(outputPath);
                PdfFontSelector fontSelector = this.activity.buildFontSelection();
                RectF margin = this.activity.getMarginRect();
                document.setMargins(margin.left, margin.right, margin.top, margin.bottom);
                fontSelector.setSizeAndColor(this.activity.fontSize, Color.red(fontColor), Color.green(fontColor), Color.blue(fontColor));
                PdfWriter writer = PdfWriter.getInstance(document, outputStream);
                // Encryption is set on the writer before document.open(), which iText requires.
                if (this.activity.ownerPassword != null && this.activity.ownerPassword.length() > 0) {
                    writer.setEncryption(this.activity.userPassword.getBytes(), this.activity.ownerPassword.getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
                }
                document.open();
                int totalChars = this.activity.text.length();
                String content = this.activity.text.toString();
                // Text is split on CRLF only, so a lone LF stays inside its piece; text with no
                // CRLF yields a single piece.
                lines = content.split("\r\n");
                publishProgress(new Integer[]{Integer.valueOf(10)});
                int processedChars = 0;
                for (String line : lines) {
                    if (isCancelled()) {
                        break;
                    }
                    // A new page is requested before every piece, so each piece starts on its own
                    // page.
                    document.newPage();
                    Phrase phrase = fontSelector.process(line);
                    Paragraph paragraph = new Paragraph(phrase);
                    if (this.activity.doubleSpacing) {
                        // Leading is twice the font size with double spacing, otherwise 1.5 times:
                        // size 12 gives 24 or 18.
                        paragraph.setLeading(this.activity.fontSize * 2.0f);
                    } else {
                        paragraph.setLeading(this.activity.fontSize * 1.5f);
                    }
                    document.add(paragraph);
                    processedChars += line.length();
                    // Progress maps characters written into 10..90: 250 of 1000 gives 25, and 50
                    // of 1000 gives 5, raised to 10. CRLF separators count in totalChars but not
                    // in processedChars.
                    publishProgress(new Integer[]{Integer.valueOf(Math.max(10, Math.min((processedChars * 100) / totalChars, 90)))});
                }
                publishProgress(new Integer[]{Integer.valueOf(90)});
                outputStream.flush();
                document.close();
                outputStream.close();
                // The temp file is complete only after document.close(), which is why stamping
                // follows these calls.
                if (this.activity.pageNumbers) {
                    writePageNumbers(fontSelector.firstBaseFont(), pageSize);
                }
                publishProgress(new Integer[]{Integer.valueOf(100)});
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            failed = true;
        } catch (DocumentException e2) {
            e2.printStackTrace();
            failed = true;
        } catch (IOException e3) {
            e3.printStackTrace();
            failed = true;
        }
        // The activity always finishes. Unless cancelled, it returns RESULT_OK with path, or
        // RESULT_FIRST_USER when writing failed.
        try {
            // The finally block runs even when acquire is interrupted and the catch returns.
            this.activity.cancelLock.acquire();
        } catch (InterruptedException e4) {
            e4.printStackTrace();
            return null;
        } finally {
            this.activity.converting = false;
            if (this.activity.cancelDialog != null) {
                this.activity.cancelDialog.dismiss();
            }
            this.activity.cancelLock.release();
            if (!isCancelled() && failed) {
                this.activity.setResult(ProgressActivity.RESULT_FIRST_USER);
            } else if (!isCancelled()) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("path", this.activity.path);
                this.activity.setResult(ProgressActivity.RESULT_OK, resultIntent);
            }
            this.activity.finish();
        }
        return null;
    }
}
