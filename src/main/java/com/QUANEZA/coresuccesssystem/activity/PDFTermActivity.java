/*
 * Shows the terms PDF bundled in the app assets in a PDFView, opening at the first page with
 * spacing between pages.
 */
package com.QUANEZA.coresuccesssystem.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.QUANEZA.coresuccesssystem.R;
import com.github.barteksc.pdfviewer.PDFView;

public class PDFTermActivity extends AppCompatActivity {

    private PDFView pdfView;
    private void initInstance() {
        pdfView = findViewById(R.id.pdfViewer);
        // This asset name must match a file in the assets folder for the document to load.
        pdfView.fromAsset("Unicity-International-CSS-term.pdf").spacing(10).defaultPage(0).load();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfterm);
        initInstance();

    }
}
