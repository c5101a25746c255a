/*
 * Shows the page whose URL arrives in the "express" extra inside a WebView. Links keep loading in
 * the same view, and a progress dialog covers each page load. Both the header back button and the
 * hardware back key step back through the WebView history. The screen finishes only when there is
 * no history left. An empty or missing URL leaves the view blank.
 */
package www.wrt.huishare.w3_space;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.widget.CustomProgressDialog;

/**
 * 快递信息
 */

public class ExpressInfoActivity extends BaseActivity {
    private WebView view;
    private ImageButton back_btnimg;
    /**
     * Created on first use and reused for every page, so the message passed on later calls is
     * ignored.
     */
    private CustomProgressDialog waitingDialog = null;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_layout);
        view = (WebView) findViewById(R.id.webview);
        back_btnimg = (ImageButton) findViewById(R.id.iv_back);
        this.back_btnimg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });
        Intent intent = getIntent();
        try {
            url = intent.getStringExtra("express");
            // Loading is skipped entirely when the extra is empty; any exception during setup is
            // only printed.
            if (!TextUtils.isEmpty(url)) {
                view = (WebView) findViewById(R.id.webview);
                view.setVerticalScrollBarEnabled(false);
                view.setHorizontalScrollBarEnabled(false);
                view.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // The client ties the waiting dialog to page start, finish and error, so a failed
                // load also clears it.
                view.setWebViewClient(new webViewClient());
                view.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void showWaitingDialog(String message) {

        // Cancel by back key or by outside touch is disabled, so the dialog goes away only when a
        // page finishes or fails.
        if (waitingDialog == null) {
            waitingDialog = CustomProgressDialog.createDialog(this);
            waitingDialog.setMessage(message);
            waitingDialog.setCancelable(false);
            waitingDialog.setCanceledOnTouchOutside(false);

        }
        waitingDialog.show();

    }

    @Override
    public void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }

    }

    class webViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissWaitingDialog();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showWaitingDialog("");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            dismissWaitingDialog();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this WebView and
            // adds it to the history that back() walks.
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * Steps back one page while the WebView has history; only then does it close the activity.
     */
    private void back() {
        if (view.canGoBack()) {
            view.goBack();
        } else {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of the back key is taken over. Repeats and other keys go to
        // the default handling.
        boolean flag = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            back();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
