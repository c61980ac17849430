package com.solmetec.xwriter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;

import a.a.a.a_2;

import com.a.a.b.dw;
import com.a.a.b.en;
import com.a.a.b.ez;
import com.a.a.b.f_2;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/** 导出任务。 */
final class ExportTask extends AsyncTask {
    final ProgressActivity activity;

    ExportTask(ProgressActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs the whole export off the UI thread and always returns null.
     */
    @Override
    protected final Object doInBackground(Object... params) {
        return exportDocument();
    }

    @Override
    protected final void onPreExecute() {
        this.activity.progressBar.setMax(100);
    }

    /**
     * Only the status text is updated, as "<n> %".
     */
    @Override
    protected final void onProgressUpdate(Object... values) {
        Integer[] progress = (Integer[]) values;
        this.activity.statusText.setText(String.valueOf(Integer.toString(progress[0])) + " %");
    }

    @Override
    protected final void onPostExecute(Object result) {
    }

    @Override
    protected final void onCancelled() {
    }

    /**
     * Second pass: reads the temp PDF, stamps a centered 10-point number near the bottom of every
     * page, and writes the result to path.
     */
    private void writePageNumbers(f_2 font, com.a.a.af pageSize) {
        try {
            dw reader;
            // The first pass encrypted the temp file with the same passwords, so it is opened with
            // the owner password when one exists.
            if (this.activity.ownerPassword != null) {
                reader = new dw(this.activity.tempPath, this.activity.ownerPassword.getBytes());
            } else {
                reader = new dw(this.activity.tempPath);
            }
            int pageCount = reader.b();
            OutputStream outputStream = new FileOutputStream(this.activity.path);
            en pdfStamper = new en(reader, outputStream);
            if (this.activity.ownerPassword != null && this.activity.ownerPassword.length() > 0) {
                pdfStamper.a(this.activity.userPassword.getBytes(), this.activity.ownerPassword.getBytes());
            }
            float centerX = pageSize.e() / 2.0f;
            float bottomMargin = this.activity.getMarginRect().bottom;
            // Example: a bottom margin of 72 gives |2 - 72| / 2 - 5 = 30.
            float yPosition = Math.abs(2.0f - bottomMargin) / 2.0f - 5.0f;
            // Pages are numbered from 1.
            for (int pageIndex = 1; pageIndex <= pageCount; pageIndex++) {
                String pageNumText = Integer.toString(pageIndex);
                float textWidth = font.a(pageNumText, 10.0f);
                com.a.a.b.bo content = pdfStamper.a(pageIndex);
                content.w();
                content.a(font, 10.0f);
                // x is half of pageSize.e() minus half the text width; an e() of 600 and a width
                // of 12 give 294.
                content.c(centerX - (textWidth / 2.0f), yPosition);
                content.a(pageNumText);
                content.x();
            }
            pdfStamper.b();
            reader.k();
        } catch (com.a.a.k e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    private Void exportDocument() {
        String[] lines;
        String outputPath;
        // With page numbers, the body goes to tempPath first and is stamped into path afterwards.
        if (this.activity.pageNumbers) {
            outputPath = this.activity.tempPath;
        } else {
            outputPath = this.activity.path;
        }
        com.a.a.af pageSize = this.activity.buildPageSize();
        if (this.activity.useBackColor) {
            int bgColor = xWriterActivity.folderColors[this.activity.paragraphAlign];
            pageSize.a(new a_2(Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor), (byte) 0));
        }
        try {
            this.activity.fontList = new ArrayList();
            ProgressActivity progressActivity2 = this.activity;
            this.activity.loadFonts(ProgressActivity.listSystemFonts());
            // A cancel during font loading skips writing entirely; the finally block still
            // finishes the activity.
            if (!isCancelled()) {
                com.a.a.j pdfWriter = new com.a.a.j(pageSize);
                // Opaque black unless useTextColor is set.
                int fontColor = -16777216;
                if (this.activity.useTextColor) {
                    fontColor = this.activity.textColor;
                }
                OutputStream outputStream = new FileOutputStream(outputPath);
                com.a.a.b.al fontHelper = this.activity.buildFontSelection();
                RectF margin = this.activity.getMarginRect();
                pdfWriter.a(margin.left, margin.right, margin.top, margin.bottom);
                fontHelper.a(this.activity.fontSize, Color.red(fontColor), Color.green(fontColor), Color.blue(fontColor));
                ez pdfWriterInstance = ez.a(pdfWriter, outputStream);
                if (this.activity.ownerPassword != null && this.activity.ownerPassword.length() > 0) {
                    pdfWriterInstance.a(this.activity.userPassword.getBytes(), this.activity.ownerPassword.getBytes());
                }
                pdfWriter.a();
                int totalChars = this.activity.text.length();
                String content = this.activity.text.toString();
                // Only "\r\n" splits paragraphs; a lone "\n" stays inside one paragraph.
                lines = content.split("\r\n");
                publishProgress(new Integer[]{Integer.valueOf(10)});
                int processedChars = 0;
                for (String line : lines) {
                    if (isCancelled()) {
                        break;
                    }
                    pdfWriter.c();
                    com.a.a.ae chunk = fontHelper.a(line);
                    com.a.a.ad paragraph = new com.a.a.ad(chunk);
                    // Example: fontSize 12 gives 24 with doubleSpacing, otherwise 18.
                    if (this.activity.doubleSpacing) {
                        paragraph.a(this.activity.fontSize * 2.0f);
                    } else {
                        paragraph.a(this.activity.fontSize * 1.5f);
                    }
                    pdfWriter.a(paragraph);
                    processedChars += line.length();
                    // Clamped to 10..90; 500 of 1000 characters gives 50.
                    publishProgress(new Integer[]{Integer.valueOf(Math.max(10, Math.min((processedChars * 100) / totalChars, 90)))});
                }
                publishProgress(new Integer[]{Integer.valueOf(90)});
                outputStream.flush();
                pdfWriter.b();
                // Closed before stamping, because the second pass reads this file.
                outputStream.close();
                if (this.activity.pageNumbers) {
                    writePageNumbers(fontHelper.b(), pageSize);
                }
                publishProgress(new Integer[]{Integer.valueOf(100)});
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (com.a.a.k e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        // Failures are only printed. The activity still finishes and, unless cancelled, returns
        // RESULT_OK with path.
        try {
            this.activity.cancelLock.acquire();
        } catch (InterruptedException e4) {
            e4.printStackTrace();
            return null;
        } finally {
            // Runs even if acquiring the lock was interrupted.
            this.activity.converting = false;
            if (this.activity.cancelDialog != null) {
                this.activity.cancelDialog.dismiss();
            }
            this.activity.cancelLock.release();
            if (!isCancelled()) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("path", this.activity.path);
                this.activity.setResult(-1, resultIntent);
            }
            this.activity.finish();
        }
        return null;
    }
}
