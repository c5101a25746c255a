/*
 * Shows one local picture by giving a WebView a small HTML page that holds only an img element
 * pointing at the file. The WebView supplies zooming and panning.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Full-screen, zoomable view of a downloaded notice picture; the "path" extra is the local file.
 */
public class ImageWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        // With the wide viewport, the page first appears zoomed out to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        setContentView(webView);
        String path = getIntent().getStringExtra("path");
        webView.loadDataWithBaseURL("file://" + path, "<html><body style=\"margin:0;background:#000\">"
                + "<img src=\"file://" + path + "\" style=\"width:100%\"/></body></html>", "text/html", "UTF-8", null);
    }
}
