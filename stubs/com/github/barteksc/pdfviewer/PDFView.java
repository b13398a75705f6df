/*
 * Unlike the library, which renders the pages, this stub draws each page as a blank white sheet
 * and gets the page count by matching page objects in the raw bytes.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the PDF viewer library's PDFView, a renderer, as a plain view: load opens the
 * source (an asset or a file) and counts its pages, which show as blank sheets from the default
 * page on, spaced as configured. A source that cannot be opened shows nothing and is logged.
 */
public class PDFView extends View {

    private static final String TAG = "PDFView";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page[^s]");

    private final Paint paint = new Paint();
    private int pageCount;
    private int spacing;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName, null);
    }

    public Configurator fromFile(File file) {
        return new Configurator(null, file);
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pageHeight = getWidth() * 1.414f;
        float top = 0;
        for (int page = currentPage; page < pageCount && top < getHeight(); page++) {
            canvas.drawRect(0, top, getWidth(), top + pageHeight, paint);
            top += pageHeight + spacing;
        }
    }

    public class Configurator {

        private final String assetName;
        private final File file;
        private int spacing;
        private int defaultPage;

        Configurator(String assetName, File file) {
            this.assetName = assetName;
            this.file = file;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /**
         * Reads the whole source and counts its pages at once on the calling thread, where the
         * library decodes in the background.
         */
        public void load() {
            pageCount = 0;
            try (InputStream in = assetName != null ? getContext().getAssets().open(assetName) : new FileInputStream(file)) {
                ByteArrayOutputStream document = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    document.write(buffer, 0, count);
                }
                Matcher pages = PAGE.matcher(document.toString("ISO-8859-1"));
                while (pages.find()) {
                    pageCount++;
                }
            } catch (IOException e) {
                Log.e(TAG, "Cannot open " + (assetName != null ? assetName : file), e);
            }
            PDFView.this.spacing = spacing;
            currentPage = defaultPage;
            invalidate();
        }
    }
}
