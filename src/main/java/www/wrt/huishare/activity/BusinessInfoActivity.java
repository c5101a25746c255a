/*
 * Shows the web page of a `BusinessModel` passed in the "Business" extra inside a `WebView`. Links
 * with http or https stay inside the view, while any other scheme is handed to the system with
 * `ACTION_VIEW`. Both the on-screen back button and the hardware back key step back through the
 * page history before finishing the screen. A private waiting dialog, which shadows the base class
 * one, is shown when each page starts loading and is hidden when it finishes or fails.
 */
package www.wrt.huishare.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import www.wrt.huishare.R;
import www.wrt.huishare.entity.BusinessModel;
import www.wrt.huishare.widget.CustomProgressDialog;

public class BusinessInfoActivity extends BaseActivity {

	private WebView view;
	private ImageButton back_btnimg;
	private BusinessModel bm;
	private CustomProgressDialog waitingDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.business_layout);

		// 程序中的Web视图
		view = (WebView) findViewById(R.id.webview);
		// This client only stays in effect when no URL is loaded; a valid model replaces it with
		// `webViewClient` below.
		view.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
					return false;
				}

				// Otherwise allow the OS to handle it
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			}
		});

		back_btnimg = (ImageButton) findViewById(R.id.iv_back);
		back_btnimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		Intent intent = getIntent();

		try {
			// A missing extras bundle throws here and is caught below, and a null model or empty
			// URL leaves the page blank.
			bm = (BusinessModel) intent.getExtras().getSerializable("Business");
			if (bm != null && !TextUtils.isEmpty(bm.getBusiness_url())) {
				view = (WebView) findViewById(R.id.webview);
				view.setVerticalScrollBarEnabled(false);
				view.setHorizontalScrollBarEnabled(false);
				// `SINGLE_COLUMN` reflows page content to fit the screen width, and the scrollbars
				// are hidden.
				view.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				view.setWebViewClient(new webViewClient());
				view.loadUrl(bm.getBusiness_url());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示等待对话框
	 */
	public  void showWaitingDialog(String message){
		// The dialog is built once and then reused, so only the message of the first call is kept.
		if(waitingDialog == null){
			waitingDialog = CustomProgressDialog.createDialog(this);
			waitingDialog.setMessage(message);
			waitingDialog.setCancelable(false);
			waitingDialog.setCanceledOnTouchOutside(false);
		}
		waitingDialog.show();
	}
	/**
	 * 隐藏等待对话框
	 */
	public  void dismissWaitingDialog(){
		// The field is kept after dismissing, so the next page start shows the same dialog again.
		if(waitingDialog != null && waitingDialog.isShowing()){
			waitingDialog.dismiss();
		}
	}
	
	private void back() {
		// Goes one page back while there is history, and only closes the screen from the first
		// page.
		if (view.canGoBack())
			view.goBack();
		else
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event counts; repeats while the key is held and other keys fall
		// through to the default handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
				// The URL is loaded by hand, so true is returned to stop the view loading it a
				// second time.
				return true;
			}
			// Otherwise allow the OS to handle it
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// A scheme with no app to handle it is only logged, and the page stays where it
				// is.
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dismissWaitingDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Every page start, redirects included, shows the dialog; finish or error hides it
			// again.
			showWaitingDialog("");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			dismissWaitingDialog();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
