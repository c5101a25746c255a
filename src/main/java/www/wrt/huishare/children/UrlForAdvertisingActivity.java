/*
 * WebView screen whose toolbar back button and hardware back key both go through back(), which
 * steps through the page history and finishes only when no page is left.
 */
package www.wrt.huishare.children;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;

/**
 * In-app web page: shows the page of the "weburl" extra under the "title" extra. Links load in the
 * same view; back steps through the page history before closing.
 */
public class UrlForAdvertisingActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_url_advertising);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
		((ImageButton) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps each followed link in this WebView, so the page joins
		// the history that back() walks.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String url = intent.getStringExtra("weburl");
		// A null or empty extra leaves the page blank, while the title still shows.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	private void back() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press acts, so a held key does not step back repeatedly; other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
