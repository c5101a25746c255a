/*
 * A WebView with a 3 dp horizontal ProgressBar added as a child at its top-left, hidden at first.
 * Its own WebChromeClient shows and fills the bar while progress is under 100 and hides it at 100.
 * Setting a different WebChromeClient later replaces this one, and the bar then stops updating.
 */
package www.wrt.huishare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top edge that fills while a page loads and hides
 * when the page is done.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 dp is converted to pixels, e.g. density 2 gives 6 px.
		int height = (int) (3 * getResources().getDisplayMetrics().density);
		// WebView lays out children as an AbsoluteLayout, so these params pin the bar at x 0, y 0
		// across the full width.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
				height, 0, 0));
		progressbar.setMax(100);
		progressbar.setVisibility(GONE);
		addView(progressbar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 100) {
					progressbar.setVisibility(GONE);
				} else {
					progressbar.setVisibility(VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
